package com.taldelor.qihoo.chat;

import org.json.JSONException;

import com.taldelor.qihoo.model.UserInfo;

/**
 * Refreshes one user's profile from the server on a worker thread. It keeps the level from the
 * locally loaded copy. A null fetch saves nothing, and JSON errors are only printed.
 */
final class UserRefreshTask implements Runnable {
    private UserDao userDao;

    private final ChatManager profileApi;

    private final String userId;

    private final UserInfo fallbackUser;

    UserRefreshTask(UserDao userDao, ChatManager profileApi, String userId, UserInfo fallbackUser) {
        this.userDao = userDao;
        this.profileApi = profileApi;
        this.userId = userId;
        this.fallbackUser = fallbackUser;
    }

    @Override
    public final void run() {
        try {
            UserInfo user = this.profileApi.fetchUser(this.userId);
            if (user != null) {
                user.level = fallbackUser.level;
                this.userDao.saveUser(user);
            }
        }
        catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
