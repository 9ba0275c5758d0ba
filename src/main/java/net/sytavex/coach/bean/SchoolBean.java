/*
 * Tree data for a school node and its class children. Both levels are marked for the
 * treerecyclerview library by TreeDataType annotations.
 */
package net.sytavex.coach.bean;

import com.baozi.treerecyclerview.annotation.TreeDataType;

import java.util.List;

import net.sytavex.coach.adapter.ClassItem;

/**
 * The annotation points the library at the type field; every SchoolBean starts with type 1 unless
 * changed.
 */
@TreeDataType(
        bindField = "type") //绑定的字段名
public class SchoolBean {
    public int type = 1;
    private String schoolName;
    /**
     * Child entries of this school node, as ClassBean items.
     */
    private List<ClassBean> cName;
    int childSum;

    public String getSchoolName() {
        return schoolName;
    }
    public void setSchoolName(String schoolName) {
        this.schoolName = schoolName;
    }
    public List<ClassBean> getcName() {
        return cName;
    }
    public void setcName(List<ClassBean> cName) {
        this.cName = cName;
    }

    /**
     * Child entries are bound to ClassItem through iClass. Each holds a name and a selection flag
     * that starts as false.
     */
    @TreeDataType(
            iClass = ClassItem.class
    )
    public static class ClassBean {
        private String name;
        private boolean isChildSelect;

        public String getName() {
            return name;
        }
        public void setName(String name) {
            this.name = name;
        }
        public boolean getIsChildSelect() {
            return isChildSelect;
        }

        public void setChildSelect(boolean childSelect) {
            isChildSelect = childSelect;
        }
    }
}
