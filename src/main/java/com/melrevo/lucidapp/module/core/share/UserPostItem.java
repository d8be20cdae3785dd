/*
 * Plain data record for one post, filled in by ShareManager before upload; ID, remote URLs and
 * isEquirectangular stay at their defaults there.
 */
package com.melrevo.lucidapp.module.core.share;

public class UserPostItem {

    public String name;
    public String description;
    public String type;
    public String Owner;
    public long size;
    public String ID;
    public String Owner_ID;
    public String Category;
    public String date_created;
    public boolean isEquirectangular;
    public String mediaRemoteUrl;
    public String thumbnailRemoteUrl;
    public boolean isPrivate;
    public boolean isHidden;

}
