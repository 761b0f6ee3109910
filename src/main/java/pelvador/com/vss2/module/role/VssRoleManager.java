/*
 * Caches the permission ids granted to the current user's role and answers yes-or-no checks from
 * that cache. getAccessList first swaps in an empty list, then replaces it with the list from
 * role/access-list. Checks made before the reply arrives therefore return false unless openRole is
 * true. With openRole true, every check passes regardless of the list.
 */
package pelvador.com.vss2.module.role;

import com.pelvador.httpclient.api.VHNetApi;
import com.pelvador.httpclient.core.IVHRequest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import pelvador.com.vss2.CallBack;
import pelvador.com.vss2.net.VssNetCallback;
import pelvador.com.vss2.utils.rxutils.BasePresenter;

/**
 * 角色权限。进房后取当前用户角色的权限 id 列表，没有对应权限时房间操作返回 1001。
 * isOpenRole() 为 true 时不区分角色，不再取列表（默认 false）。
 */
public class VssRoleManager extends BasePresenter {
    /**
     * Permission ids are looked up with List.contains, which boxes the int, so matching depends on
     * Integer equality with the parsed entries.
     */
    public static final int ACCESS_KICK_OUT = 1;
    public static final int ACCESS_DOC_WHITEBOARD = 2;
    public static final int ACCESS_DOC_SWITCH = 3;
    private static VssRoleManager instance;
    /**
     * The list is always replaced, never mutated, so a list already handed to a callback is not
     * altered afterwards.
     */
    private List<Integer> accessList = new ArrayList<>();
    private boolean openRole = false;

    public static synchronized VssRoleManager getInstance() {
        if (instance == null) {
            instance = new VssRoleManager();
        }
        return instance;
    }

    public boolean isOpenRole() {
        return openRole;
    }

    public boolean canChatKickOut() {
        return openRole || accessList.contains(ACCESS_KICK_OUT);
    }

    public boolean canDocwhiteBoard() {
        return openRole || accessList.contains(ACCESS_DOC_WHITEBOARD);
    }

    public boolean canDocSwitch() {
        return openRole || accessList.contains(ACCESS_DOC_SWITCH);
    }

    @SuppressWarnings("unchecked")
    public void getAccessList(String userId, String roleName, final CallBack<List<Integer>> callBack) {
        // Resetting before the request means a failed request leaves an empty list, which denies
        // every check unless openRole is true.
        accessList = new ArrayList<>();
        HashMap<String, String> values = getDefaultParam(vssToken, roomId, 4);
        values.put("third_party_user_id", userId);
        values.put("role_name", roleName);
        IVHRequest vhRequest = new IVHRequest.Builder().addFormParas(values).setUrl(createVssUrl("role/access-list")).build();
        VHNetApi.getNetApi().doPost(vhRequest, new VssNetCallback<List<Integer>>(new CallBack<List<Integer>>() {
            @Override
            public void onSuccess(List<Integer> data) {
                // A null reply keeps the empty list, so the caller still receives a non-null list.
                if (data != null) accessList = data;
                if (callBack != null) callBack.onSuccess(accessList);
            }

            @Override
            public void onError(int errorCode, String errorMsg) {
                if (callBack != null) callBack.onError(errorCode, errorMsg);
            }
        }, (Class) new ArrayList<Integer>() {
        }.getClass()));
    }
}
