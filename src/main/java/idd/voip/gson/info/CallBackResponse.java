/*
 * Answer to callBack; it carries only the shared BaseResponse fields.
 */
package idd.voip.gson.info;

public class CallBackResponse extends BaseResponse {
}
