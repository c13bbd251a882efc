/*
 * Holds a user profile as a process-wide singleton: getInstance lazily creates one shared object,
 * setters and car methods change it in place, and setProfileEntityNull resets part of it. Cars sit
 * in one list and are matched by id for lookup, replacement and removal. isProfileEntityHasNull
 * checks required fields in memory, while isUserProfileFull reads a stored flag from SharedPrefs
 * instead. writeToParcel writes the scalar fields first, then a car count and each car's own
 * parcel data.
 */
package com.galmelio.carwash.entity;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import com.galmelio.carwash.utils.SharedPrefs;

import java.util.ArrayList;
import java.util.List;

public class ProfileEntity implements Parcelable {

    private static Object sSyncRoot = new Object();
    /**
     * volatile so that the double-checked locking in getInstance hands other threads a fully built
     * object.
     */
    private static volatile ProfileEntity sInstance = null;
    public static final Creator<ProfileEntity> CREATOR = new ProfileEntityCreator();

    int userId = -1;
    String phoneNumber = "";
    String customerName = "";
    String gender;
    /**
     * Never null, because setCarInfoEntitys copies into this list instead of replacing it.
     */
    List<CarInfoEntity> carInfos = new ArrayList<CarInfoEntity>();
    String wallet = "";
    String walletText = "";
    String cash;
    String ageGroup;

    /**
     * Checks once without the lock, then again inside it, so two threads that both pass the first
     * check still create only one instance.
     */
    public static ProfileEntity getInstance() {
        if (sInstance == null) {
            synchronized (sSyncRoot) {
                if (sInstance == null) {
                    sInstance = new ProfileEntity();
                }
            }
        }
        return sInstance;
    }

    /**
     * Removes and returns only the first car with the id, or returns null if none matches.
     */
    public CarInfoEntity deleteCarById(int id) {
        for (int i = 0; i < carInfos.size(); ++i) {
            if (carInfos.get(i).getId() == id) {
                CarInfoEntity result = carInfos.get(i);
                carInfos.remove(i);
                return result;
            }
        }

        return null;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Replaces by id: the first car with the same id is removed and the new one appended, so an
     * edited car moves to the end. A new id is simply appended, and null is ignored.
     */
    public void editCar(CarInfoEntity car) {
        if (car != null) {
            for (int i = 0; i < carInfos.size(); ++i) {
                if (carInfos.get(i).getId() == car.getId()) {
                    carInfos.remove(i);
                    break;
                }
            }
            carInfos.add(car);
        }
    }

    public String getAgeGroup() {
        return ageGroup;
    }

    public CarInfoEntity getCarById(int id) {
        for (int i = 0; i < carInfos.size(); ++i) {
            if (carInfos.get(i).getId() == id) {
                CarInfoEntity result = carInfos.get(i);
                return result;
            }
        }

        return null;
    }

    /**
     * Returns the live list; a caller's edits change the profile directly.
     */
    public List<CarInfoEntity> getCarInfoEntitys() {
        return carInfos;
    }

    public String getCash() {
        return cash;
    }

    public String getCustomerName() {
        return customerName;
    }

    public String getGender() {
        return gender;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public int getUserId() {
        return userId;
    }

    public String getWallet() {
        return wallet;
    }

    public String getWalletText() {
        return walletText;
    }

    /**
     * True if any required piece is missing: a negative user id, a null or empty phone or name, or
     * no cars. Gender, wallet, cash and age group are not checked.
     */
    public boolean isProfileEntityHasNull() {
        if (userId < 0 || phoneNumber == null || phoneNumber.equalsIgnoreCase("")
                || customerName == null || customerName.equalsIgnoreCase("") || carInfos == null
                || carInfos.isEmpty()) {
            return true;
        } else {
            return false;
        }
    }

    public boolean isUserProfileFull(Context context) {
        // Reads a stored flag rather than this object's fields, and reports true when nothing is
        // stored.
        return SharedPrefs.readBoolean(context, "galmelio_profile_full", true);
    }

    public void setAgeGroup(String ageGroup) {
        this.ageGroup = ageGroup;
    }

    /**
     * Copies the elements rather than keeping the caller's list; null leaves the list empty.
     */
    public void setCarInfoEntitys(List<CarInfoEntity> carInfoEntity_list) {
        this.carInfos.clear();
        if (carInfoEntity_list != null) {
            this.carInfos.addAll(carInfoEntity_list);
        }
    }

    public void setCash(String cash) {
        this.cash = cash;
    }

    public void setCustomerName(String customerName) {
        this.customerName = customerName;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    /**
     * Acts on the shared instance, not on this object, so getInstance must have run first. The
     * phone number, wallet and other fields keep their values.
     */
    public void setProfileEntityNull() {
        sInstance.setUserId(-1);
        sInstance.setCustomerName("");
        sInstance.setCarInfoEntitys(null);
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public void setWallet(String wallet) {
        this.wallet = wallet;
    }

    public void setWalletText(String walletText) {
        this.walletText = walletText;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(userId);
        dest.writeString(phoneNumber);
        dest.writeString(customerName);
        dest.writeString(gender);
        dest.writeString(wallet);
        dest.writeString(walletText);
        dest.writeString(cash);
        dest.writeString(ageGroup);

        // Cars follow as a count, then each car's own parcel data, so the reader must rebuild them
        // in the matching CarInfoEntity format.
        int size = carInfos.size();
        dest.writeInt(size);
        for (int i = 0; i < size; i++) {
            carInfos.get(i).writeToParcel(dest, flags);
        }
    }

}
