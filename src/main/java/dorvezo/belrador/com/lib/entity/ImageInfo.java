/*
 * Serializable picture record: full and small image URLs plus room type, date, author and room
 * comment, all as public Strings.
 */
package dorvezo.belrador.com.lib.entity;

import java.io.Serializable;

public class ImageInfo implements Serializable {
    /**
     * 房型
     */
    public String roomType;
    /**
     * 原大小图url
     */
    public String picUrl;
    /**
     * 小图url
     */
    public String picSmallUrl;

    public String date;
    public String author;
    public String roomComment;
}
