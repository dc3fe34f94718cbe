/*
 * Fragment base whose view comes from xUtils injection of its @ContentView layout.
 */
package com.lorlator.smarthome.base;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import org.xutils.x;

/**
 * xUtils 注入式的 Fragment: 类上 @ContentView
 */
public class BaseFragment extends Fragment {
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Returns the view that inject creates from the class's @ContentView annotation.
        return x.view().inject(this, inflater, container);
    }
}
