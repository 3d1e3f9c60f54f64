/*
 * Answer to changePassword with only the shared retCode, exception and retMsg.
 */
package idd.voip.gson.info;

public class ChangePasswordResponse extends BaseResponse {
}
