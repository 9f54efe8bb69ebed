/*
 * Callbacks an avatar picker uses to save a chosen avatar and close itself.
 */
package com.melreria.decision_maker.views.my_profile_info.interfaces;

public interface AvatarSelectionInterfaces {
    void saveAvatarOption(int avatarType,
                          String avatarOption);
    void closeWindow();
}
