package com.ixvolio.mallsdk.customview.inputbar

/**
 * 快捷回复：content 为选中后填入输入框的文字
 */
class QuickReplyTag(val content: String?)
