/*
 * Stand-in for the sign-in service (the account server behind 登录), which is outside this project:
 * it signs in one plain user who is no VIP (status 1) and has no avatar.
 */
package com.thl.service;

import com.thl.zipframe.bean.UserBean;

public class LoginService {

    /** Signs in and answers the account. */
    public static UserBean login() {
        return new UserBean("10001", "用户10001", null, 1);
    }
}
