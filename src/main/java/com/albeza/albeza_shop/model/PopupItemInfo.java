/*
 * One popup-menu entry with an icon id, a label and a problem_type code, with each field set after
 * construction.
 */
package com.albeza.albeza_shop.model;

/**
 * 弹出菜单的一项. ID是图标的drawable, -1表示没有图标
 */
public class PopupItemInfo {

    /**
     * Defaults to -1, so an item built without calling setID has no icon.
     */
    private int ID = -1;
    private String name;
    private String problem_type;

    public int getID() {
        return ID;
    }

    public void setID(int ID) {
        this.ID = ID;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getProblem_type() {
        return problem_type;
    }

    public void setProblem_type(String problem_type) {
        this.problem_type = problem_type;
    }
}
