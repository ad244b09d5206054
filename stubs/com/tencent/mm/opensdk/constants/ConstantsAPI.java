/*
 * Stand-in for the WeChat open SDK (com.tencent.mm.opensdk), which is not served: a plain
 * sign-in/share service written from the app's callers. The command types of requests and answers.
 */
package com.tencent.mm.opensdk.constants;

public interface ConstantsAPI {

    int COMMAND_SENDAUTH = 1;

    int COMMAND_SENDMESSAGE_TO_WX = 2;
}
