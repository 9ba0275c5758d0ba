// Stand-in for Fragmentation (me.yokeyword.fragmentation): the horizontal transition animator.
package me.yokeyword.fragmentation.anim;

public class DefaultHorizontalAnimator extends FragmentAnimator {
}
