package com.galmera.gameplus.listener;

/** A list item was tapped; it is told by its text. */
public interface TextInItemClickListener {
    void onTextClick(String text);
}
