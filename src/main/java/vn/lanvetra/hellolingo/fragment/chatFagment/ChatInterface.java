/*
 * Contracts between the chat presenter and the view that shows messages.
 */
package vn.lanvetra.hellolingo.fragment.chatFagment;

public interface ChatInterface {

    interface RequiredPresenter {

    }

    interface RequiredView {

        void updateMessageItem(int position);

        void refreshAdapterMessage();
    }
}
