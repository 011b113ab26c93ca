package com.garlelin.bean;

/**
 * One tile of the home grid: its icon drawable and its name.
 */
public class GridMenu extends BaseBean {

    private static final long serialVersionUID = 1L;
    private int menuIcon;
    private String menuName;

    public int getMenuIcon() {
        return menuIcon;
    }

    public void setMenuIcon(int menuIcon) {
        this.menuIcon = menuIcon;
    }

    public String getMenuName() {
        return menuName;
    }

    public void setMenuName(String menuName) {
        this.menuName = menuName;
    }
}
