/*
 * Serves two mappings at once: the project's @Table and @Column annotations tie fields to the
 * file_infor table, and @Expose marks what Gson handles. The two sets differ, so adding a field
 * means deciding on each annotation separately.
 */
package com.velnofen.xinmai.bean;

import com.google.gson.annotations.Expose;
import com.velnofen.xinmai.db.annotation.Column;
import com.velnofen.xinmai.db.annotation.Table;

import java.io.Serializable;

@Table("file_infor")
public class FileInfor implements Serializable {
    private static final long serialVersionUID = -7494679321127035664L;
    /**
     * The column name f_id differs from the field name ID, so the annotation value supplies the
     * mapping.
     */
    @Column(value = "f_id", isId = true, isIdAuto = false)
    @Expose
    public String ID;
    @Expose
    @Column
    public String fileSrcPath;
    @Expose
    @Column
    public Long fileSize;
    @Expose
    @Column
    public String fileServerPath;
    @Column
    public String cover;
    @Column
    public Long duration;
    @Column
    public String summary;
    @Column
    public Integer userId;
    @Column
    public String title;
    @Expose
    public Long has;
    /**
     * hasUpload and isStop carry neither annotation; as primitives they start at 0 and false and
     * can never be null.
     */
    public long hasUpload = 0;
    public boolean isStop = false;
}
