/*
 * Holds a task's title and target plus two shapes of group data, a flat student list and a nested
 * class with its groups. The nested ClassGroupBean pairs a class name with its GroupBean list.
 */
package net.sytavex.coach.bean;

import java.util.List;

/**
 * A task's groups: target "2" gives the chosen students, any other target the class and its groups.
 */
public class ClassGroupListBean {

    /**
     * Held as a string, so compare it with "2" as text, not as a number.
     */
    private String target;
    private String title;
    private List<StudentGroupBean> students_group;
    private ClassGroupBean class_group;

    public String getTarget() {
        return target;
    }

    public String getTitle() {
        return title;
    }

    public List<StudentGroupBean> getStudents_group() {
        return students_group;
    }

    public ClassGroupBean getClass_group() {
        return class_group;
    }

    /**
     * Static, so it can be built without an outer ClassGroupListBean instance.
     */
    public static class ClassGroupBean {
        private String classname;
        private List<GroupBean> group;

        public String getClassname() {
            return classname;
        }

        public List<GroupBean> getGroup() {
            return group;
        }
    }
}
