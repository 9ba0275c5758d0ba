// Stand-in for Fragmentation (me.yokeyword.fragmentation): the extended transaction handle (no options are used).
package me.yokeyword.fragmentation;

public class ExtraTransaction {
    ExtraTransaction() {
    }
}
