/*
 * Abstract BaseFragment whose subclasses must implement changeType(int).
 */
package com.daltedex.feature.entrances;

import com.daltedex.dialer.base.fragment.BaseFragment;

public abstract class PetFragment extends BaseFragment {

    public abstract void changeType(int type);
}
