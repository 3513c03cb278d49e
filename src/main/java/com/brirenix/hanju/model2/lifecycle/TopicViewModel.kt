package com.brirenix.hanju.model2.lifecycle

import androidx.lifecycle.ViewModel

/** Placeholder, not yet: P12 (the topic lists' view model); only the type is used here. */
class TopicViewModel : ViewModel()
