/*
 * Reply type for the vision-test history, reusing every DryEyeListResp field.
 */
package com.selvador.user.business.test.eyetest;

import com.selvador.user.business.test.dryeye.bean.DryEyeListResp;

public class EyeTestResp extends DryEyeListResp{
}
