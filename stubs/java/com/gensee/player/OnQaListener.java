// Stand-in for the Gensee live SDK (not served by any registry): question and answer events of a joined room (Player).
package com.gensee.player;

public interface OnQaListener {
    void onQa(String qaId, String question, String questOwnerName, String ansId, String answerContent,
              String answerOwnerName, int questTime, int ansTime, long questOwnerId, boolean bPublished);
    void onQaMute(boolean state);
    void onRoomMute(boolean allState);
}
