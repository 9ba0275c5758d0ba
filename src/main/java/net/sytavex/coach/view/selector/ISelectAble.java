/*
 * Exposes a selectable entry's display name, argument and numeric id.
 */
package net.sytavex.coach.view.selector;

public interface ISelectAble {

  String getName();

  Object getArg();

  int getId();
}
