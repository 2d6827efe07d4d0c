/*
 * Wraps the room list that arrives under the key broad_list, as one Serializable holder with no
 * behaviour of its own.
 */
package com.velnofen.xinmai.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 房间列表
 *
 */
public class BroadcastList implements Serializable {
    /**
     * If this value changes, objects serialized earlier fail to deserialize with
     * InvalidClassException.
     */
    private static final long serialVersionUID = 1L;

    /**
     * 房间列表
     */
    public List<BroadcastListList> broad_list;

}
