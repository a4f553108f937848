package com.pelraria.csi.interfaces;

/**
 * Implemented by the admission screen: its form fragments ask it for a photo and hand it the
 * form's values, by position (name, mobile, password, parent name, roll, religion, caste,
 * address, sex, birthday, username).
 */
public interface AddmissionInterface {
    void getCroppedImage();

    void submitForm(String name, String mobile, String password, String parentName, String roll, String religion,
                    String caste, String address, String sex, String birthday, String username);
}
