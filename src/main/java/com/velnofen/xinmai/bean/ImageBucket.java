package com.velnofen.xinmai.bean;

import java.util.List;

/**
 * 封装图片组信息
 *
 */
public class ImageBucket {
    /** 组中图片的个数 **/
    public int count = 0;
    /** 组名字 **/
    public String bucketName;
    /** 组内的图片 **/
    public List<ImageItem> imageList;

}
