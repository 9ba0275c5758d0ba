/*
 * Callback interface whose one method is handed a subject as a String.
 */
package net.sytavex.coach.helper;

public interface SubjectSelectListener {

    void onSubject(String subject);
}
