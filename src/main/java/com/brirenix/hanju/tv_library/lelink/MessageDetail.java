package com.brirenix.hanju.tv_library.lelink;

/**
 * Detail of a LeBoManager update.
 */
public class MessageDetail {
}
