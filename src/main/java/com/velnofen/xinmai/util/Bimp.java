/*
 * Keeps one static, mutable list shared by every caller in the process.
 */
package com.velnofen.xinmai.util;

import java.util.ArrayList;
import java.util.List;

/**
 * 选中待发布图片的路径
 */
public class Bimp {

    public static List<String> drr = new ArrayList<String>();
}
