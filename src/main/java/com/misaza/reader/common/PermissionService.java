/*
 * Checks whether an Android context already holds a set of runtime permissions, and declares a
 * callback with one method for granted and one for denied permissions.
 */
package com.misaza.reader.common;

import android.content.Context;
import android.content.pm.PackageManager;
import android.support.v4.content.ContextCompat;

/**
 * 权限处理基类
 */
public class PermissionService {

    /**
     * Returns true only if every permission is granted, stopping at the first one that is not; an
     * empty array yields true.
     */
    public boolean checkPerm(Context context, String[] permissions)
    {
        boolean flag = true;
        for(String perm:permissions)
        {
            if (ContextCompat.checkSelfPermission(context,perm) != PackageManager.PERMISSION_GRANTED)
            {
                flag = false;
                break;
            }
        }
        return flag;
    }

    public void baseRequestPermission(String[] permissions,PermissionCallBack callBack,String errorMsg)
    {

    }

    interface PermissionCallBack{
         void permGrant(String[] permission);
         void permDeny(String[] permission);
    }
}
