/*
 * Shows the English lyrics of the current song by reading the shared CurrentLyrics instance and
 * putting its english text into the txt_eng view of the fragment_english layout.
 */
package app.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import app.db.CurrentLyrics;
import noviaprims.kard.R;

public class EnglishFragment extends Fragment {
    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container,
                             final Bundle savedInstanceState) {
        // The text is read once, when the view is built, so later changes to CurrentLyrics appear
        // only after the view is recreated.
        final String text = String.valueOf(CurrentLyrics.getInstance().english);

        final View view = inflater.inflate(R.layout.fragment_english, container, false);
        final TextView lyricsView = view.findViewById(R.id.txt_eng);
        lyricsView.setText(text);

        return view;
    }
}
