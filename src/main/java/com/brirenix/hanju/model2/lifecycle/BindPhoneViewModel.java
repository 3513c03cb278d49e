/*
 * Empty ViewModel with no state or methods of its own.
 */
package com.brirenix.hanju.model2.lifecycle;

import androidx.lifecycle.ViewModel;

public class BindPhoneViewModel extends ViewModel {
}
