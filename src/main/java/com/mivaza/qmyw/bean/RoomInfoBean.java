/*
 * Holds a room's details as a mutable bean that can be passed between Android components as a
 * Parcelable and patched from JSON. writeToParcel and the Parcel constructor form a pair that must
 * handle fields in the same order, and CREATOR exposes that constructor to the framework.
 * updateInfo merges a partial JSON payload into an existing instance and overwrites only the
 * fields whose keys appear in it, so one long-lived object can absorb incremental updates. The
 * list getters return the stored lists themselves, so callers share them with the bean.
 */
package com.mivaza.qmyw.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.mivaza.qmyw.utils.JsonUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class RoomInfoBean implements Parcelable {

    private int uid;
    private int room_id;
    private int vid;
    private String name;
    private String notice;
    private int is_lock;
    private String tag;
    private String icon;
    private String avatar;
    private int degree;
    private int online_number;
    private int is_followed;
    private String token;
    private String channel_name;
    /**
     * Kept as boxed Integer values; unparceling restores them through the Integer class loader
     * into a newly created ArrayList.
     */
    private List<Integer> admin_list;
    /**
     * Parceled as a typed list that depends on MikesBean.CREATOR; updateInfo never changes this
     * field.
     */
    private List<MikesBean> mikes;

    public int getUid() {
        return uid;
    }

    public void setUid(int uid) {
        this.uid = uid;
    }

    public int getVid() {
        return vid;
    }

    public void setVid(int vid) {
        this.vid = vid;
    }

    public int getRoom_id() {
        return room_id;
    }

    public void setRoom_id(int room_id) {
        this.room_id = room_id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getNotice() {
        return notice;
    }

    public void setNotice(String notice) {
        this.notice = notice;
    }

    public int getIs_lock() {
        return is_lock;
    }

    public void setIs_lock(int is_lock) {
        this.is_lock = is_lock;
    }

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public int getDegree() {
        return degree;
    }

    public void setDegree(int degree) {
        this.degree = degree;
    }

    public int getOnline_number() {
        return online_number;
    }

    public void setOnline_number(int online_number) {
        this.online_number = online_number;
    }

    public int getIs_followed() {
        return is_followed;
    }

    public void setIs_followed(int is_followed) {
        this.is_followed = is_followed;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getChannel_name() {
        return channel_name;
    }

    public void setChannel_name(String channel_name) {
        this.channel_name = channel_name;
    }

    public List<Integer> getAdmin_list() {
        return admin_list;
    }

    public void setAdmin_list(List<Integer> admin_list) {
        this.admin_list = admin_list;
    }

    public List<MikesBean> getMikes() {
        return mikes;
    }

    public void setMikes(List<MikesBean> mikes) {
        this.mikes = mikes;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order of these writes is the parcel format. The Parcel constructor reads in exactly
        // this sequence, so any added, removed or reordered field must be mirrored there.
        // Otherwise the int written for room_id, for example, would be read back into another
        // field, and every later value would shift.
        dest.writeInt(this.uid);
        dest.writeInt(this.room_id);
        dest.writeInt(this.vid);
        dest.writeString(this.name);
        dest.writeString(this.notice);
        dest.writeInt(this.is_lock);
        dest.writeString(this.tag);
        dest.writeString(this.icon);
        dest.writeString(this.avatar);
        dest.writeInt(this.degree);
        dest.writeInt(this.online_number);
        dest.writeInt(this.is_followed);
        dest.writeString(this.token);
        dest.writeString(this.channel_name);
        dest.writeList(this.admin_list);
        dest.writeTypedList(this.mikes);
    }

    public RoomInfoBean() {
    }

    protected RoomInfoBean(Parcel in) {
        this.uid = in.readInt();
        this.room_id = in.readInt();
        this.vid = in.readInt();
        this.name = in.readString();
        this.notice = in.readString();
        this.is_lock = in.readInt();
        this.tag = in.readString();
        this.icon = in.readString();
        this.avatar = in.readString();
        this.degree = in.readInt();
        this.online_number = in.readInt();
        this.is_followed = in.readInt();
        this.token = in.readString();
        this.channel_name = in.readString();
        // The list is created here before readList fills it, so after unparceling admin_list is
        // always a non-null list and never the sender's own object.
        this.admin_list = new ArrayList<Integer>();
        in.readList(this.admin_list, Integer.class.getClassLoader());
        // createTypedArrayList builds the list itself from MikesBean.CREATOR, whereas admin_list
        // above needs a container supplied.
        this.mikes = in.createTypedArrayList(MikesBean.CREATOR);
    }

    /**
     * The framework uses this to unparcel; newArray lets the platform allocate typed arrays when
     * it reads an array of beans.
     */
    public static final Parcelable.Creator<RoomInfoBean> CREATOR = new Parcelable.Creator<RoomInfoBean>() {
        @Override
        public RoomInfoBean createFromParcel(Parcel source) {
            return new RoomInfoBean(source);
        }

        @Override
        public RoomInfoBean[] newArray(int size) {
            return new RoomInfoBean[size];
        }
    };

    @Override
    public String toString() {
        return "RoomInfoBean{" +
                "uid=" + uid +
                ", room_id=" + room_id +
                ", vid=" + vid +
                ", name='" + name + '\'' +
                ", notice='" + notice + '\'' +
                ", is_lock=" + is_lock +
                ", tag='" + tag + '\'' +
                ", icon='" + icon + '\'' +
                ", avatar='" + avatar + '\'' +
                ", degree=" + degree +
                ", online_number=" + online_number +
                ", is_followed=" + is_followed +
                ", token='" + token + '\'' +
                ", channel_name='" + channel_name + '\'' +
                ", admin_list=" + admin_list +
                ", mikes=" + mikes +
                '}';
    }

    /**
     * Merges a JSON object into this bean field by field. The text is parsed twice: once as a
     * JSONObject only to test which keys are present, and once through JsonUtil.getObject into a
     * temporary bean that supplies the typed values. The presence of a key, not its value, decides
     * what changes. For input {"name":"A","online_number":12}, only name and online_number change,
     * and uid, token and the rest keep their current values.
     */
    public void updateInfo(String json) {
        try {
            JSONObject jsonObject = new JSONObject(json);
            RoomInfoBean result = JsonUtil.getObject(json, RoomInfoBean.class);
            // Without this key check, fields absent from the payload would be overwritten with
            // whatever the temporary bean holds for them.
            if (jsonObject.has("uid")) {
                setUid(result.getUid());
            }
            if (jsonObject.has("room_id")) {
                setRoom_id(result.getRoom_id());
            }
            if (jsonObject.has("vid")) {
                setVid(result.getVid());
            }
            if (jsonObject.has("name")) {
                setName(result.getName());
            }
            if (jsonObject.has("notice")) {
                setNotice(result.getNotice());
            }
            if (jsonObject.has("is_lock")) {
                setIs_lock(result.getIs_lock());
            }
            if (jsonObject.has("tag")) {
                setTag(result.getTag());
            }
            if (jsonObject.has("icon")) {
                setIcon(result.getIcon());
            }
            if (jsonObject.has("avatar")) {
                setAvatar(result.getAvatar());
            }
            if (jsonObject.has("degree")) {
                setDegree(result.getDegree());
            }
            if (jsonObject.has("online_number")) {
                setOnline_number(result.getOnline_number());
            }
            if (jsonObject.has("is_followed")) {
                setIs_followed(result.getIs_followed());
            }
            if (jsonObject.has("token")) {
                setToken(result.getToken());
            }
            if (jsonObject.has("channel_name")) {
                setChannel_name(result.getChannel_name());
            }
            // admin_list is the last key merged; there is no check for mikes, so a payload that
            // carries it leaves the current list as it is.
            if (jsonObject.has("admin_list")) {
                setAdmin_list(result.getAdmin_list());
            }
        } catch (JSONException e) {
            // Invalid JSON fails at the first parse, before any field is touched, so the bean
            // stays unchanged and the caller gets no signal.
            e.printStackTrace();
        }
    }

    @Override
    public int describeContents() {
        // Returns 0 because no file descriptors are written into the parcel.
        return 0;
    }
}
