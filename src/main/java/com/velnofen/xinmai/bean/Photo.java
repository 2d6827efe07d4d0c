/*
 * Holds one image's ID and its thumbnail and original paths. It has no Gson annotations, and being
 * Serializable it can be stored or passed as a whole object.
 */
package com.velnofen.xinmai.bean;

import java.io.Serializable;

/**
 * 为工程提供图片的bean类
 *
 */
public class Photo implements Serializable {
    /**
     * Fixed value, so changing it makes previously serialized photos unreadable.
     */
    private static final long serialVersionUID = -2575796121350032054L;
    /**
     * 该图片在MediaStore的ID
     */
    public Long ID;
    /**
     * 该图片的缩略图路径   在获取时可不需要获取
     */
    public String SmallPath;
    /**
     * 该图片的原始路径
     */
    public String Path;

}
