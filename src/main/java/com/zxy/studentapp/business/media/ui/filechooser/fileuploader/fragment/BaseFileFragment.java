/*
 * Shared base type for the file chooser's fragments, adding nothing to Fragment.
 */
package com.zxy.studentapp.business.media.ui.filechooser.fileuploader.fragment;

import android.support.v4.app.Fragment;

public class BaseFileFragment extends Fragment {
}
