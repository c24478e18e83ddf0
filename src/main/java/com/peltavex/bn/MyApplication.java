/*
 * Holds route-related strings and a menu array on the process's single Application instance, so
 * every component that reaches it sees the same values. Each field is public and also has a plain
 * getter and setter, so it can be written either way. Nothing is persisted, so all values are null
 * again after the process restarts.
 */
package com.peltavex.bn;

import android.app.Application;

public class MyApplication extends Application {
    /**
     * 线路
     **/
    public String[] menu;
    /**
     * Fields with suffix 1 and suffix 2 form two parallel groups of four, and each stays null
     * until something assigns it.
     */
    public String xzname1;//线路名字1
    public String xzbm1;//线路搜索名称1
    public String xzbmm1;//线路搜索名称1
    public String xzdurl1;//线路地址1
    public String xzname2;//线路名字2
    public String xzbm2;//线路名称2
    public String xzbmm2;//线路名称2
    public String xzdurl2;//线路地址2

    /**
     * Returns the stored array itself, so changing its elements changes what every other caller
     * sees.
     */
    public String[] getMenu() {
        return menu;
    }

    public void setMenu(String[] menu) {
        this.menu = menu;
    }

    public String getXzname1() {
        return xzname1;
    }

    public void setXzname1(String xzname1) {
        this.xzname1 = xzname1;
    }

    public String getXzbm1() {
        return xzbm1;
    }

    public void setXzbm1(String xzbm1) {
        this.xzbm1 = xzbm1;
    }

    public String getXzbmm1() {
        return xzbmm1;
    }

    public void setXzbmm1(String xzbmm1) {
        this.xzbmm1 = xzbmm1;
    }

    public String getXzdurl1() {
        return xzdurl1;
    }

    public void setXzdurl1(String xzdurl1) {
        this.xzdurl1 = xzdurl1;
    }

    public String getXzname2() {
        return xzname2;
    }

    public void setXzname2(String xzname2) {
        this.xzname2 = xzname2;
    }

    public String getXzbm2() {
        return xzbm2;
    }

    public void setXzbm2(String xzbm2) {
        this.xzbm2 = xzbm2;
    }

    public String getXzbmm2() {
        return xzbmm2;
    }

    public void setXzbmm2(String xzbmm2) {
        this.xzbmm2 = xzbmm2;
    }

    public String getXzdurl2() {
        return xzdurl2;
    }

    public void setXzdurl2(String xzdurl2) {
        this.xzdurl2 = xzdurl2;
    }

}
