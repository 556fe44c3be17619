package com.belretec.messenger.support

import android.view.View
import com.belretec.messenger.R
import kotlin.reflect.KFunction1

/**
 * Represents the show more / show less item of the bulletin board.
 *
 * @param boardItem The board item that decides the shown text.
 * @param clickHandler Called when the item is clicked.
 */
class BulletinBoardItem(
    private val boardItem: BoardItem,
    private val clickHandler: () -> Unit
) : BindableItem<BulletinBoardBinding>(boardItem) {

    /**
     * The bind reference is created once per item and returned on every getBindFunction call.
     */
    private val bindFunction: KFunction1<View, BulletinBoardBinding> = BulletinBoardBinding::bind

    override fun getLayoutId() = R.layout.dixa_item_show_more_bulletin_board

    override fun getBindFunction(): (View) -> BulletinBoardBinding = bindFunction

    override fun bind(binding: BulletinBoardBinding) {
        // BoardItems leaves the text as it is. Empty shows the show-less label; ShowMore puts
        // exceededItems into the show-more label, so 3 gives "3".
        if (boardItem !is BoardItem.BoardItems) {
            if (boardItem == BoardItem.Empty) {
                binding.textView.text = binding.getString(R.string.dixa_bulletin_board_show_less)
            } else if (boardItem is BoardItem.ShowMore) {
                binding.textView.text = binding.getStringWithArg(
                    R.string.dixa_bulletin_board_show_more,
                    boardItem.exceededItems.toString()
                )
            }
        }

        // The click handler is set for every board item kind, BoardItems included.
        binding.constraintLayout.onClick {
            clickHandler.invoke()
        }
    }
}
