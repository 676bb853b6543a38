/*
 * Models the dealt cards: a shuffled card list is cut into sub-packs of up to three cards, and
 * houses collect cards moved out of them. A round starts with refreshRandomCardList, which copies
 * either the full deck or the cards still in play and shuffles them; fillSubPackList then groups
 * that list. During play a caller asks getDraggableCardList for movable cards and
 * refreshAvailablePlaceList for legal targets, and applies moveCard, which copies a card's
 * identity and drawable onto the target and hides the source. The draggable list stays cached
 * until refreshDraggableCardList clears it.
 */
package kz.garrodor.unknownsolitaire;

import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Random;

import kz.garrodor.unknownsolitaire.model.Card;
import kz.garrodor.unknownsolitaire.model.House;
import kz.garrodor.unknownsolitaire.model.IPlace;
import kz.garrodor.unknownsolitaire.model.Position;

public class Pack {

    private List<SubPack> subPackList;
    private List<Card> cardList;
    /**
     * Master deck filled by addToAllCard; refreshCardList copies it for each new game, so every
     * game works on fresh Card objects.
     */
    private List<Card> allCardList;
    /**
     * Null until refreshRandomCardList or setRandomCardList runs, so fillSubPackList() needs one
     * of them first.
     */
    private List<Card> randomCardList;
    private List<Card> activeCardList;
    /**
     * Every added place goes to placeList; houses also go to houseList, which the move checks and
     * isCompleted read.
     */
    private List<IPlace> placeList;
    private List<House> houseList;

    // Список карт, которые можно тянуть
    private List<Card> draggableCardList;

    // Список мест, куда можно поместить карты
    private List<IPlace> availablePlaceList;

    /**
     * When set, getDraggableCardList offers every ace in any sub-pack as well as the top cards.
     */
    private boolean canTakeAce;

    public Pack() {
        subPackList = new ArrayList<SubPack>();
        cardList = new ArrayList<Card>();
        placeList = new ArrayList<IPlace>();
        houseList = new ArrayList<House>();

        allCardList = new ArrayList<Card>();
    }

    /**
     * Заполнить список трёпок из подготовленного списка карт
     */
    public void fillSubPackList() {
        Log.d(Constants.TAG_PACK, "fillSubPackList()");
        Log.d(Constants.TAG_PACK, "randomCardList.size() = " + randomCardList.size());

        fillSubPackList(randomCardList);
    }

    /**
     * Обновить перемешанный список карт
     * @param isNewGame - если это новая игра
     */
    public void refreshRandomCardList(boolean isNewGame){
        // A new game rebuilds cardList from allCardList; otherwise only the cards still counted in
        // each sub-pack are copied and reshuffled.
        if (isNewGame) {
            refreshCardList();
            randomCardList = getRandomCardList(cardList);
        }
        else {
            refreshActiveCardList();
            randomCardList = getRandomCardList(activeCardList);
        }
    }

    private List<Card> getRandomCardList(List<Card> inCardList) {
        Log.d(Constants.TAG_PACK, "getRandomCardList()");

        // Shuffles a copy, so the caller's list keeps its order.
        List<Card> retList = new ArrayList<Card>(inCardList);

        Random random = new Random();

        int cardCount = retList.size();

        for(int i = 0; i  < cardCount; i++) {
            // Card i swaps with a card at random from i to the end, so every order is equally
            // likely. An empty list skips the loop.
            final int pos1 = i;
            final int pos2 = i + random.nextInt(cardCount - i);   // [i, cardCount - 1]

            Card temp = retList.get(pos1);
            retList.set(pos1, retList.get(pos2));
            retList.set(pos2, temp);
        }

        return retList;
    }

    /**
     * Заполнить список трёпок переданным списков карт
     * @param inCardList
     */
    public void fillSubPackList(List<Card> inCardList) {
        // Assigns a new list rather than clearing the old one, so a list obtained earlier from
        // getSubPackList keeps the previous groups.
        subPackList = new ArrayList<SubPack>();
        SubPack subPack = new SubPack();
        Card card;

        Iterator<Card> it = inCardList.iterator();
        while (it.hasNext()) {
            card = it.next();

            // The back-reference is what moveCard later uses to lower this sub-pack's count.
            card.setSubPack(subPack);
            subPack.addCard(card);

            // A full group is closed with a count of three and a new one started; if a sub-pack
            // fills at three cards, 36 cards give 12 sub-packs.
            if (subPack.isFull()) {
                subPack.setCardCount(Constants.CARD_IN_SUB_PACK);
                subPackList.add(subPack);
                subPack = new SubPack();
            }
        }

        // A trailing partial group keeps its real size as its count, e.g. 10 cards give three full
        // groups plus one with count 1; an empty input leaves the list empty.
        if (subPack.getSubPackSize() > 0) {
            subPack.setCardCount(subPack.getSubPackSize());
            subPackList.add(subPack);
        }
    }

    /**
     * Добавить игровое место в список игровых мест в колоде
     * @param place
     */
    public void addPlace(IPlace place){
        if (place instanceof House) {
            houseList.add((House) place);
        }
        placeList.add(place);
    }

    public void addToAllCard(Card card) {
        allCardList.add(card);
    }

    public List<SubPack> getSubPackList() {
        return subPackList;
    }

    public void setSubPackList(List<SubPack> subPackList) {
        this.subPackList = subPackList;
    }

    public List<Card> getCardList() {
        return cardList;
    }

    public void setCardList(List<Card> cardList) {
        this.cardList = cardList;
    }

    public List<IPlace> getPlaceList() {
        return placeList;
    }

    public void setPlaceList(List<IPlace> placeList) {
        this.placeList = placeList;
    }

    /**
     * Получить карту по соответствующему CardImageView
     * @param iv
     * @return
     */
    public Card getCard(ImageView iv) {
        // Linear search over every card of every sub-pack, matched by image view; returns null
        // when no card owns the view.
        for (SubPack subPack : subPackList){
            for ( Card card: subPack.getCardList()) {
                if (card.getImageView().equals(iv)) {
                    return card;
                }
            }
        }
        return null;
    }

    public void moveCard(Card from_card, House to_house){
        // The house takes over the card's drawable, id, suit and value and is marked non-empty;
        // the Card stays in its sub-pack's list, hidden, and only the sub-pack's count goes down.
        to_house.getImageView().setImageDrawable(from_card.getImageView().getDrawable());

        to_house.setId(from_card.getId());
        to_house.setSuit(from_card.getSuit());
        to_house.setValue(from_card.getValue());
        to_house.setEmpty(false);

        to_house.getImageView().setVisibility(View.VISIBLE);
        from_card.getImageView().setVisibility(View.INVISIBLE);

        from_card.getSubPack().decreaseCardCount();
    }

    /**
     * Двигаем fromCard в стопку toCard
     * @param fromCard
     * @param toCard
     */
    public void moveCard(Card fromCard, Card toCard) {
        // toCard keeps its view, position and sub-pack but now carries the moved card's drawable
        // and identity, and its view is enabled.
        toCard.getImageView().setImageDrawable(fromCard.getImageView().getDrawable());

        toCard.setId(fromCard.getId());
        toCard.setSuit(fromCard.getSuit());
        toCard.setValue(fromCard.getValue());

        toCard.getImageView().setVisibility(View.VISIBLE);
        toCard.getImageView().setEnabled(true);
        fromCard.getImageView().setVisibility(View.INVISIBLE);

        fromCard.getSubPack().decreaseCardCount();
    }

    /**
     * Проверяем допустимость хода
     * @param from_card
     * @param to_house
     * @return
     */
    public boolean checkMovement(Card from_card, House to_house) {
        boolean ret = true;

        // An empty house accepts only an ace; otherwise the card must share the house's suit and
        // be exactly one lower, e.g. a house at 14 accepts a 13 of its suit but not a 12.
        if (to_house.isEmpty()) {
            ret = from_card.isAce(); // Если место дома пустое, значит можно класть только туз
        }
        else { // Иначе класть можно те карты, значения которых уменьшено на 1 и именно той масти
            if ( ((to_house.getValue() - from_card.getValue()) != 1) || to_house.getSuit() != from_card.getSuit()) {
                ret = false;
            }
        }
        return ret;
    }

    public boolean checkMovement(Card from_card, Card to_card){
        // Suit is ignored for stack targets: only equal values match, so a 9 may go onto any 9.
        return from_card.getValue() == to_card.getValue();
    }

    public List<IPlace> getAvailablePlaceList() {
        return availablePlaceList;
    }

    public void setAvailablePlaceList(List<IPlace> availablePlaceList) {
        this.availablePlaceList = availablePlaceList;
    }

    /**
     * Получить список возможных мест
     * @param drag_card
     */
    public void refreshAvailablePlaceList(Card drag_card) {
        Log.d(Constants.TAG_PACK, "refreshAvailablePlaceList()");

        availablePlaceList = new ArrayList<IPlace>();

        for (SubPack subPack: subPackList) {
            // Only non-empty sub-packs whose count is below three have room; full ones are skipped
            // before their top card is compared.
            if (!subPack.isEmpty() && subPack.getCardCount() < Constants.CARD_IN_SUB_PACK) {
                Card top_card = subPack.getTopCard();

                Log.d(Constants.TAG_PACK, "top_card = " + top_card);

                if (checkMovement(drag_card, top_card)) {
                    availablePlaceList.add(top_card);
                }
            }
        }

        for (House house: houseList) {
            if (checkMovement(drag_card, house)) {
                availablePlaceList.add(house);
            }
        }

        Log.d(Constants.TAG_PACK, "getAvailablePlaceList() size = " + availablePlaceList.size());
    }

    public List<House> getHouseList() {
        return houseList;
    }

    public void setHouseList(List<House> houseList) {
        this.houseList = houseList;
    }

    /**
     * Получить список карт, которые можно тянуть
     * @return
     */
    public List<Card> getDraggableCardList() {
        Log.d(Constants.TAG_PACK, "getDraggableCardList()");

        // Built lazily and cached, so after each move refreshDraggableCardList must run or later
        // calls return the earlier list.
        if (draggableCardList == null) {
            draggableCardList = new ArrayList<Card>();
            Log.d(Constants.TAG_PACK, "subPackList.size() = " + subPackList.size());
            for (SubPack subPack: subPackList) {
                if (!subPack.isEmpty()) {
                    draggableCardList.add(subPack.getTopCard());
                }
            }

            // Aces are appended after the top cards, taken from every sub-pack's whole card list.
            if (canTakeAce) {
                for (SubPack subPack: subPackList) {
                    for (Card card: subPack.getCardList()){
                        if (card.isAce()){
                            draggableCardList.add(card);
                        }
                    }
                }
            }

            Log.d(Constants.TAG_PACK, "draggableCardList.size() = " + draggableCardList.size());
        }

        return draggableCardList;
    }

    public void setDraggableCardList(List<Card> draggableCardList) {
        this.draggableCardList = draggableCardList;
    }

    /**
     * Загрузить новый список возможных для перетягивания карт
     */
    public void refreshDraggableCardList() {
        draggableCardList = null;
    }

    public List<Card> getRandomCardList() {
        return randomCardList;
    }

    public void setRandomCardList(List<Card> randomCardList) {
        this.randomCardList = randomCardList;
    }

    /**
     * Очистить список всех игровых мест
     */
    public void clearPlaceList() {
        // Clears placeList only; houses remain in houseList until clearHouseList is also called.
        placeList.clear();
    }

    /**
     * Очистить список всех домиков
     */
    public void clearHouseList() {
        houseList.clear();
    }

    public List<Card> getAllCardList() {
        return allCardList;
    }

    public void setAllCardList(List<Card> allCardList) {
        this.allCardList = allCardList;
    }

    /**
     * Загрузить список 36 карт
     */
    private void refreshCardList() {
        // Clears in place and refills with new Card objects holding only id, suit and value, so
        // views, positions and sub-pack links from a previous game are not carried over.
        cardList.clear();
        for (Card card: allCardList) {
            cardList.add(new Card(card.getId(), card.getSuit(), card.getValue()));
        }
    }

    public List<Card> getActiveCardList() {
        return activeCardList;
    }

    public void setActiveCardList(List<Card> activeCardList) {
        this.activeCardList = activeCardList;
    }

    /**
     * Загрузить список всех карт, заполненных в pack
     */
    private void refreshActiveCardList() {
        Log.d(Constants.TAG_PACK, "refreshActiveCardList()");
        // Each moveCard lowers the source sub-pack's count, and only the first getCardCount()
        // entries are copied, e.g. a count of 2 copies entries 0 and 1.
        activeCardList = new ArrayList<Card>();
        for (SubPack subPack: getSubPackList()) {
            int size = subPack.getCardCount();
            for (int i = 0; i < size; i++) {
                Card card = subPack.getCardList().get(i);
                activeCardList.add(new Card(card.getId(), card.getSuit(), card.getValue()));
            }
        }
    }

    /**
     * Проверка окончания игры
     * @return
     */
    public boolean isCompleted() {
        Log.d(Constants.TAG_PACK, "isCompleted()");

        int cnt = 0;
        for (House house: houseList) {
            Log.d(Constants.TAG_PACK, "house = " + house.getValue());
            if (house.isSix()) {
                cnt++;
            }
        }
        Log.d(Constants.TAG_PACK, "isCompleted count = " + cnt);

        // True only when exactly HOUSE_CARD_COUNT (4) registered houses report a six.
        return (cnt == Constants.HOUSE_CARD_COUNT);
    }

    /**
     * Есть ли тузы на последних местах подколод
     * @param inCardList
     * @return
     */
    public boolean isAcesAvailability(List<Card> inCardList) {
        if (inCardList != null) {
            for (int i = 0; i < inCardList.size(); i++){
                // (i + 1) % 3 == 0 picks indices 2, 5, 8 and so on, the third slot of each
                // three-card group as fillSubPackList cuts them; a null list gives false.
                if ( ((i+1) % Constants.CARD_IN_SUB_PACK) == 0 ) { // Карта на последнем месте в подколоде
                    if (inCardList.get(i).isAce()) { // 3-я карта там является тузом
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * Автоматически дополнить subPack до 3-х карт
     * @param subPack
     * @param inBoard
     */
    public void autoExpand(SubPack subPack, Board inBoard) {
        Log.d(Constants.TAG_PACK, "autoExpand");

        // Определяем, сколько нужно добавить карт до 3-х

        int cardsSize = subPack.getCardList().size();

        // Adds placeholder cards with id, suit and value 0 until the sub-pack's list holds three
        // entries; a list already at three gets none.
        for (int i = cardsSize; i < Constants.CARD_IN_SUB_PACK; i++) {
            // Берём CardImageView и CardPosition
            int ndx = subPackList.indexOf(subPack);
            if (ndx != -1) {
                // Board lists are indexed sub-pack by sub-pack, e.g. sub-pack 4, slot 2 gives 4 ×
                // 3 + 2 = 14, so Board must hold at least that many views and positions.
                int index = ndx * Constants.CARD_IN_SUB_PACK + i;

                Log.d(Constants.TAG_PACK, "expand " + i + " " + ndx + " " + index);

                Card card = new Card(0,0,0);
                card.setImageView(inBoard.getCardImageViewList().get(index));
                card.setPosition(inBoard.getCardPositionList().get(index));
                card.setSubPack(subPack);
                subPack.addCard(card);
            }
            else
            {
                // A sub-pack missing from subPackList gets nothing added, and this error is logged
                // once per missing slot.
                Log.e(Constants.TAG_PACK, "SubPack not found!");
            }
        }
    }

    public boolean isCanTakeAce() {
        return canTakeAce;
    }

    public void setCanTakeAce(boolean canTakeAce) {
        this.canTakeAce = canTakeAce;
    }

    /**
     * Получаем карты, которые лежат за этой картой в текущем subPack'е
     * @param inCard
     * @return
     */
    public List<Card> getNextCardsInSubPack(Card inCard){

        List<Card> ret = new ArrayList<Card>();

        SubPack subPack = inCard.getSubPack();

        if (subPack != null && subPack.getCardList() != null) {
            int n = subPack.getCardList().indexOf(inCard);

            if (n != -1) {
                // Collects the slots after inCard up to the third, e.g. inCard in slot 0 gives
                // slots 1 and 2; get(i) is read directly, so the list must hold three entries, as
                // autoExpand provides.
                for (int i = n + 1; i < Constants.CARD_IN_SUB_PACK; i++) {
                    ret.add(subPack.getCardList().get(i));
                }
            }
        }

        return ret;

    }

    /**
     * Проверка, пусты ли все подколоды после индекса 6
     * @return boolean true если все подколоды после 6 индекса пустые
     */
    public boolean isLastRowEmpty(){
        // Sub-packs at index 7 and above must all be empty; with 12 sub-packs that is 7 through
        // 11, and with seven or fewer the result is true.
        int lastSubPackIndex = 6;
        if (subPackList.size() > lastSubPackIndex) {
            for (int i = lastSubPackIndex + 1; i < subPackList.size(); i++) {
                if (!subPackList.get(i).isEmpty()) {
                    return false;
                }
            }
        }
        return true;
    }

}
