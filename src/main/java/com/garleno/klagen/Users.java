/*
 * Holds one user's account data, role flags, points, selected plant and session token, and carries
 * it between Android components as a Parcelable. The constructors each fill a different subset of
 * fields and leave the rest at zero or null. Afterwards, only the setters for id, nama, avatar and
 * point change it. writeToParcel and readFromParcel flatten the same fields, including the nested
 * plant_users array, in one fixed order, and CREATOR rebuilds instances through the Parcel
 * constructor. Equality and hash code use only id, so two objects with the same id but different
 * data count as equal in sets and maps.
 */
package com.garleno.klagen;

import android.os.Parcel;
import android.os.Parcelable;

public class Users implements Parcelable {
    private int id;
    private String nama;
    private String email;
    private String no_telp_hp;
    private String password;
    /**
     * These role and verification flags are ints taken as given from constructors or the parcel.
     * Nothing here limits them to 0 and 1.
     */
    private int is_admin;
    private int is_financial_manager;
    private int is_performance_manager;
    private int is_verified;
    private int point;
    private String avatar;
    private String employee_no;
    /**
     * Stays 0 unless one of the two constructors taking selected_plant_id is used, or a parcel
     * supplies it.
     */
    private int selected_plant_id;
    /**
     * Null unless one of the two constructors taking the array is used. getPlantuser hands back
     * this same array, so writes through it change this object.
     */
    private Plant_User[] plant_users;
    private String token;

    /**
     * The short constructors leave every other field at its default: strings null, ints 0,
     * plant_users null.
     */
    public Users(int id) {
        this.id = id;
    }

    public Users(int id, String nama) {
        this.id = id;
        this.nama = nama;
    }

    public Users(int id, String nama, String avatar) {
        this.id = id;
        this.nama = nama;
        this.avatar = avatar;
    }

    public Users(int id, String nama, String email, String password, int point) {
        this.id = id;
        this.nama = nama;
        this.email = email;
        this.password = password;
        this.point = point;
    }

    /**
     * Same as the five-argument form but with no_hp fourth, before password. Swapping those two
     * strings in a call still compiles and silently stores the phone as the password.
     */
    public Users(int id, String nama, String email, String no_hp, String password, int point) {
        this.id = id;
        this.nama = nama;
        this.email = email;
        this.password = password;
        this.no_telp_hp = no_hp;
        this.point = point;
    }

    public Users(int id, String nama, String email, String no_hp, String password, int is_admin, int is_financial_manager,
                 int is_performance_manager, int is_verified, int point) {
        this.id = id;
        this.nama = nama;
        this.email = email;
        this.no_telp_hp = no_hp;
        this.password = password;
        this.is_admin = is_admin;
        this.is_financial_manager = is_financial_manager;
        this.is_performance_manager = is_performance_manager;
        this.is_verified = is_verified;
        this.point = point;
    }

    public Users(int id, String nama, String email, String no_hp, String password, int is_admin, int is_financial_manager,
                 int is_performance_manager, int is_verified, int point, String avatar) {
        this.id = id;
        this.nama = nama;
        this.email = email;
        this.no_telp_hp = no_hp;
        this.password = password;
        this.is_admin = is_admin;
        this.is_financial_manager = is_financial_manager;
        this.is_performance_manager = is_performance_manager;
        this.is_verified = is_verified;
        this.point = point;
        this.avatar = avatar;
    }

    public Users(int id, String nama, String email, String no_hp, String password, int is_admin, int is_financial_manager,
                 int is_performance_manager, int is_verified, int point, String avatar, String employee_no) {
        this.id = id;
        this.nama = nama;
        this.email = email;
        this.no_telp_hp = no_hp;
        this.password = password;
        this.is_admin = is_admin;
        this.is_financial_manager = is_financial_manager;
        this.is_performance_manager = is_performance_manager;
        this.is_verified = is_verified;
        this.point = point;
        this.avatar = avatar;
        this.employee_no = employee_no;
    }

    /**
     * Same order as the twelve-argument form minus password, so password stays null here.
     */
    public Users(int id, String nama, String email, String no_hp, int is_admin, int is_financial_manager,
                 int is_performance_manager, int is_verified, int point, String avatar, String employee_no) {
        this.id = id;
        this.nama = nama;
        this.email = email;
        this.no_telp_hp = no_hp;
        this.is_admin = is_admin;
        this.is_financial_manager = is_financial_manager;
        this.is_performance_manager = is_performance_manager;
        this.is_verified = is_verified;
        this.point = point;
        this.avatar = avatar;
        this.employee_no = employee_no;
    }

    /**
     * Takes plant_users but no point, so point stays 0, and selected_plant_id and token stay
     * unset.
     */
    public Users(int id, String nama, String email, String no_hp, int is_admin, int is_financial_manager,
                 int is_performance_manager, int is_verified, String avatar, String employee_no, Plant_User[] plant_users) {
        this.id = id;
        this.nama = nama;
        this.email = email;
        this.no_telp_hp = no_hp;
        this.is_admin = is_admin;
        this.is_financial_manager = is_financial_manager;
        this.is_performance_manager = is_performance_manager;
        this.is_verified = is_verified;
        this.avatar = avatar;
        this.employee_no = employee_no;
        this.plant_users = plant_users;
    }

    /**
     * Sets every field except password and point, which stay null and 0.
     */
    public Users(int id, String nama, String email, String no_hp, int is_admin, int is_financial_manager,
                 int is_performance_manager, int is_verified, String avatar, String employee_no, Plant_User[] plant_users,
                 int selected_plant_id, String token) {
        this.id = id;
        this.nama = nama;
        this.email = email;
        this.no_telp_hp = no_hp;
        this.is_admin = is_admin;
        this.is_financial_manager = is_financial_manager;
        this.is_performance_manager = is_performance_manager;
        this.is_verified = is_verified;
        this.avatar = avatar;
        this.employee_no = employee_no;
        this.plant_users = plant_users;
        this.selected_plant_id = selected_plant_id;
        this.token = token;
    }

    /**
     * The 428 form without plant_users. That array stays null, so writeToParcel writes -1 for it.
     */
    public Users(int id, String nama, String email, String no_hp, int is_admin, int is_financial_manager,
                 int is_performance_manager, int is_verified, String avatar, String employee_no, int selected_plant_id,
                 String token) {
        this.id = id;
        this.nama = nama;
        this.email = email;
        this.no_telp_hp = no_hp;
        this.is_admin = is_admin;
        this.is_financial_manager = is_financial_manager;
        this.is_performance_manager = is_performance_manager;
        this.is_verified = is_verified;
        this.avatar = avatar;
        this.employee_no = employee_no;
        this.selected_plant_id = selected_plant_id;
        this.token = token;
    }

    /**
     * Used by CREATOR. Every field is filled by readFromParcel, in the order writeToParcel wrote
     * them.
     */
    public Users(Parcel in) {
        readFromParcel(in);
    }

    public int getId() {
        return id;
    }

    public String getNama() {
        return nama;
    }

    public String getEmail() {
        return email;
    }

    public String getNo_telp_hp() {
        return no_telp_hp;
    }

    public String getPassword() {
        return password;
    }

    public int getIs_admin() {
        return is_admin;
    }

    public int getIs_financial_manager() {
        return is_financial_manager;
    }

    public int getIs_performance_manager() {
        return is_performance_manager;
    }

    public int getIs_verified() {
        return is_verified;
    }

    public int getPoint() {
        return point;
    }

    public String getAvatar() {
        return avatar;
    }

    public String getEmployee_no() {
        return employee_no;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setNama(String nama) {
        this.nama = nama;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public void setPoint(int point) {
        this.point = point;
    }

    /**
     * Returns the stored array itself, or null; no copy is made.
     */
    public Plant_User[] getPlantuser() {
        return plant_users;
    }

    public int getSelectedPlantId() {
        return selected_plant_id;
    }

    public String getToken() {
        return token;
    }

    public static final Creator<Users> CREATOR = new Creator<Users>() {
        @Override
        public Users createFromParcel(Parcel in) {
            return new Users(in);
        }

        @Override
        public Users[] newArray(int size) {
            return new Users[size];
        }
    };

    @Override
    public int describeContents() {
        // 0 tells the Parcelable framework that no file descriptors are written.
        return 0;
    }

    /**
     * Must read the same fields in the same order as writeToParcel writes them, because a mismatch
     * shifts every later value. Every field travels; plant_users goes as its length (-1 for null)
     * and each entry's id, point and plant, if any.
     */
    public void readFromParcel(Parcel in) {
        this.id = in.readInt();
        this.nama = in.readString();
        this.email = in.readString();
        this.password = in.readString();
        this.point = in.readInt();
        this.avatar = in.readString();
        this.no_telp_hp = in.readString();
        this.is_admin = in.readInt();
        this.is_financial_manager = in.readInt();
        this.is_performance_manager = in.readInt();
        this.is_verified = in.readInt();
        this.employee_no = in.readString();
        this.selected_plant_id = in.readInt();
        this.token = in.readString();
        int plants = in.readInt();
        // The -1 written for null restores null, and the loop then runs zero times because plants
        // is negative. A count of 0 gives an empty array, so null and empty stay distinct after a
        // round trip.
        this.plant_users = plants < 0 ? null : new Plant_User[plants];
        for (int i = 0; i < plants; i++) {
            int id = in.readInt();
            int point = in.readInt();
            // The marker int picks the constructor. 0 builds a Plant_User without a plant; any
            // other value reads one more int and two strings for the Plant, matching the 1 branch
            // in writeToParcel.
            this.plant_users[i] = in.readInt() == 0 ? new Plant_User(id, point)
                    : new Plant_User(id, point, new Plant(in.readInt(), in.readString(), in.readString()));
        }
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeString(nama);
        dest.writeString(email);
        dest.writeString(password);
        dest.writeInt(point);
        dest.writeString(avatar);
        dest.writeString(no_telp_hp);
        dest.writeInt(is_admin);
        dest.writeInt(is_financial_manager);
        dest.writeInt(is_performance_manager);
        dest.writeInt(is_verified);
        dest.writeString(employee_no);
        dest.writeInt(selected_plant_id);
        dest.writeString(token);
        // -1 marks a null array, so the reader can tell it apart from a zero-length one.
        dest.writeInt(plant_users == null ? -1 : plant_users.length);
        // The null test sits in the loop condition so that a null array writes nothing after the
        // -1. Each element must be non-null, because getPlants is called on it unchecked.
        for (int i = 0; plant_users != null && i < plant_users.length; i++) {
            Plant plant = plant_users[i].getPlants();
            dest.writeInt(plant_users[i].getId());
            dest.writeInt(plant_users[i].getPoint());
            // 0 or 1 tells readFromParcel whether three plant values follow. For example, one
            // entry with a plant writes id, point, 1, plant id, name text, logo.
            dest.writeInt(plant == null ? 0 : 1);
            if (plant != null) {
                dest.writeInt(plant.getId());
                // The plant's toString() text is what readFromParcel passes back as the second
                // Plant constructor argument.
                dest.writeString(plant.toString());
                dest.writeString(plant.getLogo());
            }
        }
    }

    @Override
    public boolean equals(Object obj) {
        // instanceof is false for null, so equals(null) returns false. Any subclass instance with
        // the same id also compares equal.
        if (!(obj instanceof Users))
            return false;

        // Only id is compared. Name, points, token and plants play no part.
        return ((Users) obj).getId() == this.getId();
    }

    @Override
    public int hashCode() {
        // Returning id keeps hashCode consistent with equals: equal ids always give equal hashes.
        return id;
    }
}
