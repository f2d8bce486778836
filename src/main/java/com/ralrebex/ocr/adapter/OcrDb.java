package com.ralrebex.ocr.adapter;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

@Table(name = "OcrDb")
public class OcrDb {
    /**
     * The database generates the id on insert, so a new record can be saved without setting one.
     */
    @Column(name = "id",isId = true,autoGen = true)
    private int id;
    @Column(name = "word")
    private String word;
    @Column(name = "imageData")
    private String imageData;
    @Column(name = "data")
    private byte[] data;
    @Column(name = "time")
    private String time;



    public String getTime() {
        return time;
    }

    public byte[] getData() {
        return data;
    }

    public int getId() {
        return id;
    }

    public String getImageData() {
        return imageData;
    }

    public String getWord() {
        return word;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public void setData(byte[] data) {
        this.data = data;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setImageData(String imageData) {
        this.imageData = imageData;
    }

    public void setWord(String word) {
        this.word = word;
    }
}
