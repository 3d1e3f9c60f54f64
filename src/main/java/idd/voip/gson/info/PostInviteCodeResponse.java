/*
 * Answer to postInviteCode with only the shared BaseResponse fields.
 */
package idd.voip.gson.info;

public class PostInviteCodeResponse extends BaseResponse {
}
