/*
 * Holds a single static int constant, SCOREChECKDB, set to 1.
 */
package com.ixvivel.cloudzljc.db;

//定义一个类 用来区别当前查询的方法是哪个
public class DbDistinguish {
    public static int SCOREChECKDB = 1;
}
