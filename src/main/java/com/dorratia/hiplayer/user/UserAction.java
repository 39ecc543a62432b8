/*
 * Holds the message type codes and action ids for the user screens. Each action id is derived from
 * a controller class in the static block: view controllers through createIdFromViewClass and the
 * one data controller through createIdFromDataClass. Callers such as BindController pass these ids
 * to startDataController.
 */
package com.dorratia.hiplayer.user;

import com.dorratia.core.frame.FrameAction;
import com.dorratia.hiplayer.user.controller.BindController;
import com.dorratia.hiplayer.user.controller.DeleteBindController;
import com.dorratia.hiplayer.user.controller.UserDataController;
import com.dorratia.hiplayer.user.controller.UserInfoController;
import com.dorratia.hiplayer.user.controller.UserLoginController;
import com.dorratia.hiplayer.user.controller.UserPasswordController;
import com.dorratia.hiplayer.user.controller.UserRegisterController;

public class UserAction extends FrameAction{

    /**
     * The bind codes are used both as the arg1 that selects the bind kind in BindController and
     * DeleteBindController and as the FrameMessage type sent to the user data controller.
     */
    public static final int TYPE_BIND_EMAIL = 0x1004;
    public static final int TYPE_BIND_PHONE = 0x1005;
    public static final int TYPE_BIND_SINA = 0x1006;
    public static final int TYPE_USER_FIND_PWD = 0x1007;
    
    public static String ACTION_LOGIN;
    public static String ACTION_REGISTER ;
    public static String ACTION_DATA_USER ;
    public static String ACTION_USER ;
    public static String ACTION_FIND_PWD ;
    public static String ACTION_BIND ;
    public static String ACTION_UNBIND ;
    
    public static int TYPE_USER_REQUEST_CODE =0x1001;
    public static int TYPE_USER_REGISTER =0x1002;
    public static int TYPE_USER_LOGIN =0x1003;
    static{
        ACTION_LOGIN = createIdFromViewClass(UserLoginController.class);
        ACTION_REGISTER= createIdFromViewClass(UserRegisterController.class);
        ACTION_DATA_USER = createIdFromDataClass(UserDataController.class);
        ACTION_USER = createIdFromViewClass(UserInfoController.class);
        ACTION_FIND_PWD= createIdFromViewClass(UserPasswordController.class);
        ACTION_BIND = createIdFromViewClass(BindController.class);
        ACTION_UNBIND = createIdFromViewClass(DeleteBindController.class);
    }
}
