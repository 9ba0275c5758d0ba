// Stand-in for Fragmentation (me.yokeyword.fragmentation): the transition animations of a fragment (none are played).
package me.yokeyword.fragmentation.anim;

public class FragmentAnimator {
}
