/*
 * Turns a server response's error code into readable text. getErrorDesc clears the shared static
 * map, refills it through initPublic with Chinese or English texts chosen from
 * LanguageUtils.getLanguage, and then looks up rsp.err. Codes missing from the map produce a
 * localized "error code : N , type desc" string built from resources and the response's own desc.
 * Since every call rebuilds the single static map, each lookup follows the language setting
 * current at that moment.
 */
package com.calmeto.bindandretrieve.constant;

import android.annotation.SuppressLint;
import android.content.Context;

import com.calmeto.bindandretrieve.R;
import com.calmeto.commonlib.bean.Rsp;
import com.calmeto.commonlib.utils.LanguageUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * 常量字典,针对特殊的状态码
 */

@SuppressLint("UseSparseArrays")
public class DicConstants {

    /**
     * Keys are server error codes and values are text in one language at a time. Both fill methods
     * put the same set of keys, so any code behaves the same way in either language.
     */
    private static Map<Integer, String> dir = new HashMap<>();

    /**
     * 初始化综合字典语言
     */
    private static void initPublic(Context context) {
        // The map is filled only when it is empty, which is why getErrorDesc clears it first;
        // without that clear, the first language loaded would stay for later calls. A null context
        // leaves the map empty.
        if (dir.size() == 0 && context != null) {
            String language = LanguageUtils.getLanguage(context);
            // Any language other than LANGUAGE_ZH gets the English texts.
            if (language.equals(LanguageUtils.LANGUAGE_ZH)) {
                initDicZh();
            } else {
                initDicEn();
            }
        }
    }

    /**
     * The codes come in ranges 0–25, 256–265, 271–276 (without 274 and 275), 384–387 and 512–525.
     * Any code in a gap falls to the fallback in getErrorDesc. Codes 261, 384, 512 and 513 are the
     * same values that ResetPasswordActivity handles itself.
     */
    private static void initDicZh() {
        dir.put(0, "正常, 无错误");
        dir.put(1, "失败");
        dir.put(2, "超时");
        dir.put(3, "系统异常");
        dir.put(4, "无法验证的签名");
        dir.put(5, "盐值错误, 未按规则使用");
        dir.put(6, "参数格式错误");
        dir.put(7, "缺少必要的参数");
        dir.put(8, "该帐号无权限进行此操作");
        dir.put(9, "不支持的操作");
        dir.put(10, "未通过认证");
        dir.put(11, "无权限的操作");
        dir.put(12, "无记录");
        dir.put(13, "操作过于频繁，请等待1分钟后再次操作");
        dir.put(14, "重复的操作");
        dir.put(15, "没有找到厂家key");
        dir.put(16, "密码错误");
        dir.put(17, "密码格式错误");
        dir.put(18, "手机号已绑定其他帐号");
        dir.put(19, "电话号码格式错误");
        dir.put(20, "邮箱格式错误");
        dir.put(21, "用户名格式错误");
        dir.put(22, "公司名称格式错误");
        dir.put(23, "厂家编码无效");
        dir.put(24, "用户名重复");
        dir.put(25, "该帐号已被冻结，请联系管理员解决");


        dir.put(256, "该帐号无此操作权限");
        dir.put(257, "找不到数采器");
        dir.put(258, "找不到设备");
        dir.put(259, "无效的数采器编号");
        dir.put(260, "找不到电站");
        dir.put(261, "找不到该用户，请检查用户名是否输入正确");
        dir.put(262, "设备已离线");
        dir.put(263, "数采器已离线");
        dir.put(264, "找不到设备告警");
        dir.put(265, "找不到环境检测仪");

        dir.put(271, "无任何修改操作");
        dir.put(272, "重复绑定");
        dir.put(273, "不支持添加其他厂家的数采器");
        dir.put(276, "不支持移动含有其他厂家的数采器的电站业主");

        dir.put(384, "无效的验证码");
        dir.put(385, "找不到device_token");
        dir.put(386, "找不到设备配置信息");
        dir.put(387, "找不到数采器类型");

        dir.put(512, "验证码有误，请核对后重新输入");
        dir.put(513, "获取验证码的间隔小于60秒，请稍后重新获取");
        dir.put(514, "电话号码未绑定");
        dir.put(515, "该电话号码与当前用户的绑定的号码不符,请核对后重新输入");
        dir.put(516, "名称不能同名");
        dir.put(517, "用户或电站下还存在数采器");
        dir.put(518, "用户还存在下属用户");
        dir.put(519, "用户已存在");
        dir.put(520, "数采器编号已被注册");
        dir.put(521, "数采器不属于该用户");
        dir.put(522, "数采器已存在");
        dir.put(523, "不是浏览者账号");
        dir.put(524, "短信验证码发送时间间隔太短，请稍后再试");
        dir.put(525, "验证码发送成功");
    }

    /**
     * This is the English counterpart of initDicZh with identical keys. Adding a code to one
     * method without the other would make that code fall back in only one language.
     */
    private static void initDicEn() {
        dir.put(0, "Normal");
        dir.put(1, "Failed");
        dir.put(2, "Time out");
        dir.put(3, "System error");
        dir.put(4, "Unverifiable signatures");
        dir.put(5, "Salt error, not according to the rules");
        dir.put(6, "Parameter format error");
        dir.put(7, "Lack of necessary parameters");
        dir.put(8, "This account does not have permission to do this");
        dir.put(9, "Unsupported operation");
        dir.put(10, "Failed to pass the certification");
        dir.put(11, "Unauthorized operation");
        dir.put(12, "No record");
        dir.put(13, "Operation is too frequent, please wait 1 minute before operating again");
        dir.put(14, "Repeat operation");
        dir.put(15, "Did not find the manufacturer key");
        dir.put(16, "Password verification failed");
        dir.put(17, "Wrong password format");
        dir.put(18, "Phone number is already bound to another account");
        dir.put(19, "The phone number is malformed");
        dir.put(20, "E-mail format error");
        dir.put(21, "Username format error");
        dir.put(22, "Incorrect company name");
        dir.put(23, "Factory code is invalid");
        dir.put(24, "User name repeated");
        dir.put(25, "This account has been frozen. Please contact your administrator to resolve it");

        dir.put(256, "This account does not have this permission");
        dir.put(257, "Can not find the datalogger");
        dir.put(258, "Can not find the device");
        dir.put(259, "Invalid datalogger pn number");
        dir.put(260, "Can not find the power station");
        dir.put(261, "Cannot find the user, please check if the user name is entered correctly");
        dir.put(262, "Device is offline");
        dir.put(263, "Datalogger is offline");
        dir.put(264, "Can not find device alarm");
        dir.put(265, "Can not find the environment detector");

        dir.put(271, "Without any modification");
        dir.put(272, "Repeat binding");
        dir.put(273, "Does not support adding datalogger for other manufacturers");
        dir.put(276, "Does not support the owners of mobile stations that contain dataloggers from other manufacturers");

        dir.put(384, "Invalid verification code");
        dir.put(385, "Can not find device_token");
        dir.put(386, "Can not find device configuration information");
        dir.put(387, "No datalogger type found");

        dir.put(512, "The verification code is wrong, please check and re-enter");
        dir.put(513, "The verification code interval is less than 60 seconds. Please regain it later");
        dir.put(514, "Phone number is not bound");
        dir.put(515, "The phone number does not match the current user's bound number. Please check it and re-enter it.");
        dir.put(516, "Name can not be the same name");
        dir.put(517, "User or power plant there are still datalogger");
        dir.put(518, "Users also exist subordinate users");
        dir.put(519, "User already exists");
        dir.put(520, "The datalogger has been registered");
        dir.put(521, "Datalogger does not belong to the user");
        dir.put(522, "Datalogger already exists");
        dir.put(523, "Not a visitor's account");
        dir.put(524, "SMS verification code sending interval is too short. Please try again later");
        dir.put(525, "The verification code was sent successfully");
    }


    /**
     * 获取错误码对应的说明
     */
    public static String getErrorDesc(Context context, Rsp rsp) {
        // A null context or rsp returns an empty string and leaves the map untouched.
        if (context != null && rsp != null) {
            // Clearing forces initPublic to reload the map, so a language change since the last
            // call takes effect.
            dir.clear();
            int err = rsp.err;
            String desc = rsp.desc;
            String dicDesc;
            initPublic(context);

            try {
                // A code that is not in the map makes get return null rather than throw, so it
                // reaches the fallback below.
                dicDesc = dir.get(err);
            } catch (Exception e) {
                dicDesc = "";
                e.printStackTrace();
            }
            // 字典中没有该错误码时，返回错误码和接口返回的desc
            if (dicDesc == null) {
                // For example, err 999 with desc "bad" gives the bind_error_code text + ":999," +
                // the bind_error_type text + "bad". A null desc is appended as the word "null".
                dicDesc = context.getResources().getString(R.string.bind_error_code) + ":" + err + ","
                        + context.getResources().getString(R.string.bind_error_type) + desc;
            }
            return dicDesc;
        }
        return "";
    }

}
