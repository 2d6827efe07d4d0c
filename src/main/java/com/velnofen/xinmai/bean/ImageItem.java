package com.velnofen.xinmai.bean;

import java.io.Serializable;

/**
 * 封装图片中的信息
 *
 */
public class ImageItem implements Serializable{
    /** 该图片的ID **/
    public String imageId;
    /** 图片的缩略图信息 **/
    public String thumbnailPath;
    /** 图片路径信息 **/
    public String imagePath;
    /** 是否被选中 **/
    public boolean isSelected = false;

}
