/*
 * Holds a title, an int that ShopItemAdapter passes to setImageResource, a link string and a
 * Class. The Class accessors are named getclass and setclass in lower case, so they do not
 * override Object.getClass. The constructor takes clazz before link, unlike the field order.
 */
package data.model;

public class BannerItem {

    private String title;//标题
    private int img;//图标
    private String link;//跳转链接
    private Class clazz;//跳转页面

    public BannerItem(String title, int img, Class clazz, String link) {
        this.title = title;
        this.img = img;
        this.link = link;
        this.clazz = clazz;
    }

    public BannerItem() {
    }

    public Class getclass() {
        return clazz;
    }

    public void setclass(Class clazz) {
        this.clazz = clazz;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getImg() {
        return img;
    }

    public void setImg(int img) {
        this.img = img;
    }

    public String getLink() {
        return link;
    }

    public void setLink(String link) {
        this.link = link;
    }


}
