/*
 * Delegate adapter that creates one PostAdapter bound to post type 1, registers it with itself at
 * construction and exposes it read-only.
 */
package com.brirenix.hanju.ui.adapters.shortVideo

import com.alibaba.android.vlayout.DelegateAdapter
import com.alibaba.android.vlayout.VirtualLayoutManager
import com.brirenix.hanju.post.PostAdapter

class ShortVideoPostDelegateAdapter(layoutManager: VirtualLayoutManager) : DelegateAdapter(layoutManager) {

    // 1 is the video post type
    private val mPostAdapter: PostAdapter = PostAdapter().bindPostType(1).apply{
        addAdapter(this)
    }

    val postAdapter: PostAdapter
        get() = mPostAdapter

}
