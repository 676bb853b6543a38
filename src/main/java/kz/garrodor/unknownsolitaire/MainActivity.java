package kz.garrodor.unknownsolitaire;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.TextView;
import android.widget.Toast;

import com.google.ads.AdRequest;
import com.google.ads.AdSize;
import com.google.ads.AdView;

import kz.garrodor.unknownsolitaire.model.Card;
import kz.garrodor.unknownsolitaire.model.House;
import kz.garrodor.unknownsolitaire.model.HouseBorder;
import kz.garrodor.unknownsolitaire.model.IPlace;
import kz.garrodor.unknownsolitaire.model.Position;
import kz.garrodor.unknownsolitaire.util.Utils;

public class MainActivity extends Activity {

	private Pack pack;

	private Board board;

	// игровое поле
	private RelativeLayout relativeLayout;

	// відображатель отладочной информации
	private TextView debugView;

	private int attemptsNumber;

	private TextView solitaireCompletedView;

	private AdView adView;

	private TextView adTextView;

	// цветовой фильтр для выделения карты, на которую указывает перетаскиваемая карта
	private PorterDuffColorFilter grayFilter = new PorterDuffColorFilter(0xffcccccc, PorterDuff.Mode.MULTIPLY);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		
		// флаг, чтобы устройство не уходило в спящий режим во время игры
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

		// инициализация игрового поля
		relativeLayout = findViewById(R.id.relative_layout);

		// получение данных об игровом поле
		board = new Board(getResources().getDisplayMetrics().widthPixels,
				getResources().getDisplayMetrics().heightPixels);

		pr("boardWidth = " + board.getWidth());
		pr("boardHeight = " + board.getHeight());

		// создание колоды
		pack = new Pack();
		for (int suit : Constants.CARD_SUITS) {
			for (int value : Constants.CARD_VALUES) {
				String cardFileName = "drawable/s" + suit + "_" + value;
				// The drawable name is built as s<suit>_<value>. getIdentifier returns 0 when no
				// such resource exists.
				int cardId = getResources().getIdentifier(cardFileName, null, getPackageName());
				pack.addToAllCard(new Card(cardId, suit, value));
			}
		}

		// высота ряда в пикселях
		int ROW_HEIGHT = Utils.getRowHeight(board.getHeight(), 3, Constants.GAP_TO_HEIGHT);
		// ширина карты
		int CARD_PROPORTIONAL_WIDTH = Utils.getCardProportionalWidth(ROW_HEIGHT, Constants.INIT_WIDTH, Constants.INIT_HEIGHT);
		// ширина ряда
		int ROW_WIDTH = Utils.getRowWidth(CARD_PROPORTIONAL_WIDTH, Constants.COLUMN_COUNT, Constants.CARD_IN_SUB_PACK, Constants.GAP_TO_WIDTH);

		int CARD_WIDTH = CARD_PROPORTIONAL_WIDTH;

		int CARD_OPTIMAL_WIDTH = Utils.getCardOptimalWidth(board.getWidth(), Constants.COLUMN_COUNT, Constants.CARD_IN_SUB_PACK, Constants.GAP_TO_WIDTH);

		pr("Карт в колоде: " + Constants.CARD_COUNT);
		pr("Кол-во рядов: " + Constants.ROW_COUNT);
		pr("Кол-во карт в ряду: " + Constants.CARD_IN_ROW);
		pr("Кол-во колонок: " + Constants.COLUMN_COUNT);
		pr("Высота ряда: " + ROW_HEIGHT);
		pr("Пропорциональная ширина карты: " + CARD_PROPORTIONAL_WIDTH);
		pr("Ширина ряда: " + ROW_WIDTH);

		// If the proportional width does not fit, the card width is taken from the screen width
		// instead. The row then spans the full screen, so leftOffset below becomes 0.
		if (ROW_WIDTH > board.getWidth()) {
			pr("Карты не умешаются по ширине экрана...");
			CARD_WIDTH = CARD_OPTIMAL_WIDTH;
			ROW_WIDTH = board.getWidth();
			pr("Оптимальная ширина карты: " + CARD_WIDTH);
		}

		board.setCardWidth(CARD_WIDTH);
		board.setCardHeight(ROW_HEIGHT);
		// Both card dimensions must be set before calcCardSquare, since it is called with no
		// arguments.
		board.calcCardSquare();

		pr("Итоговая ширина карты: " + CARD_WIDTH);

		// отступ между картами по горизонтали
		int CARD_HORIZONTAL_GAP = Utils.getGap(CARD_WIDTH, Constants.GAP_TO_WIDTH);
		// отступ между рядами по вертикали
		int CARD_VERTICAL_GAP = Utils.getGap(ROW_HEIGHT, Constants.GAP_TO_HEIGHT);

		pr("Отступ по горизонтали: " + CARD_HORIZONTAL_GAP);
		pr("Отступ по вертикали: " + CARD_VERTICAL_GAP);

		// размещение карт в рядах
		// левая граница игрового поля с учётом отступов (от края экрана)
		int leftOffset = (board.getWidth() - ROW_WIDTH) / 2;
		// текущие координаты вывода карты
		int curX = leftOffset + CARD_HORIZONTAL_GAP;
		int curY = CARD_VERTICAL_GAP;

		// 1) первая строка для размещения разложенных карт
		for (int i = 0; i < Constants.CARD_IN_TOP_ROW; i++) {
			board.addCardPosition(new Position(curX, curY));

			// вывод подборки карт (по три карты в подборке)
			curX += CARD_HORIZONTAL_GAP;
			if ((i + 1) % Constants.CARD_IN_SUB_PACK == 0) {
				curX += CARD_WIDTH; // переход на новую колонку
			}
		}

		// 2) та же строка для размещения карт "дома"
		// расстояние между картами "дома" с учётом размера карты
		int HOUSE_HORIZONTAL_GAP = (board.getWidth() - (leftOffset + CARD_HORIZONTAL_GAP + curX + Constants.HOUSE_CARD_COUNT * CARD_WIDTH)) / 3;
		pr("Расстояние между картами \"дома\": " + HOUSE_HORIZONTAL_GAP);

		HouseBorder houseBorder = new HouseBorder();
		// The border lies half a gap outside the house cards on every side.
		houseBorder.setX1(curX - CARD_HORIZONTAL_GAP / 2);
		houseBorder.setY1(curY - CARD_VERTICAL_GAP / 2);

		// вывод "дома"
		for (int i = 0; i < Constants.HOUSE_CARD_COUNT; i++) {
			board.addHousePosition(new Position(curX, curY));
			curX += CARD_WIDTH + HOUSE_HORIZONTAL_GAP;
		}

		houseBorder.setX2(curX - HOUSE_HORIZONTAL_GAP + CARD_HORIZONTAL_GAP / 2);
		houseBorder.setY2(curY + ROW_HEIGHT + CARD_VERTICAL_GAP / 2);

		// рамка вокруг "дома"
		addRect(houseBorder, Constants.HOUSE_BGCOLOR);

		// 3) остальные строки для размещения карт
		curY += ROW_HEIGHT + CARD_VERTICAL_GAP;

		// вывод карт
		for (int i = 0; i < Constants.ROW_COUNT; i++) {
			curX = leftOffset + CARD_HORIZONTAL_GAP;
			// Fifteen positions per row make five columns of three fanned cards, using the same
			// stepping as the first row.
			for (int j = 0; j < Constants.CARD_IN_ROW; j++) {
				board.addCardPosition(new Position(curX, curY));

				// вывод подборки карт (по три карты в подборке)
				curX += CARD_HORIZONTAL_GAP;
				if ((j + 1) % Constants.CARD_IN_SUB_PACK == 0) {
					curX += CARD_WIDTH;
				}
			}
			curY += ROW_HEIGHT + CARD_VERTICAL_GAP;
		}

		// добавляем ImageView-компоненты для позиций дома
		for (Position position : board.getHousePositionList()) 
		{
			ImageView imageView = new ImageView(this);
			board.addHouseImageView(imageView);

			LayoutParams lp = new LayoutParams(board.getCardWidth(), board.getCardHeight());
			lp.topMargin = position.getY();
			lp.leftMargin = position.getX();
			relativeLayout.addView(imageView, lp);

		}
		// добавляем ImageView-компоненты для позиций карт
		for (Position position : board.getCardPositionList()) 
		{
			ImageView imageView = new ImageView(this);
			// Only card views get the drag listener; house views are targets only.
			imageView.setOnTouchListener(new CardTouchListener());
			board.addCardImageView(imageView);

			LayoutParams lp = new LayoutParams(board.getCardWidth(), board.getCardHeight());
			lp.topMargin = position.getY();
			lp.leftMargin = position.getX();
			relativeLayout.addView(imageView, lp);
		}

		// начинаем новую игру
		newGame();
	}

	private void newGame() 
	{
		// скрываем сообщение о собранном пасьянсе
		hideSolitaireCompletedView();
		// количество попыток для нового пасьянса
		attemptsNumber = Constants.ATTEMPTS_NUMBER;
		// перетасовка карт
		shuffleCards();
	}

	/**
	 * Выкладываем карты
	 */
	private void shuffleCards() 
	{
		pr("newGame()");
		// является ли текущий вызов обусловленным началом игры с нуля?
		boolean isNewGame = attemptsNumber == Constants.ATTEMPTS_NUMBER;
		pack.setCanTakeAce(false);
		pack.clearPlaceList();

		// показываем соответствующее сообщение в зависимости от того, происходит ли начало игры или перемешивание карт
		if (isNewGame) {
			showShortMessage(R.string.new_game);
		} else {
			showShortMessage(R.string.shuffled);
		}

		// A new game rebuilds the four house places from empty. A reshuffle keeps the collected
		// houses and adds them back as valid targets.
		if (isNewGame) {
			int i = 0;
			// если новый пасьянс, то очищаем ранее собранные карты "дома" и назначаем их на новые места
			pack.clearHouseList();
			// вывод "дома"
			for (Position position : board.getHousePositionList()) 
			{
				House house = new House(R.drawable.house, 0, 0, true);
				house.setPosition(position);

				ImageView imageView = board.getHouseImageViewList().get(i++);
				imageView.setImageDrawable(getResources().getDrawable(house.getId()));
				house.setImageView(imageView);

				pack.addPlace(house);
			}
		} else {
			// добавляем ранее расположенные карты "дома" в список для проверки
			pack.getPlaceList().addAll(pack.getHouseList());
		}

		int i = 0;
		// выкладываем сгенерённые значения карт в позиции
		pack.refreshRandomCardList(isNewGame);
		
		// если новый пасьянс и нет тузов
		if (isNewGame && !pack.isAcesAvailability(pack.getRandomCardList())) 
		{
			pack.setCanTakeAce(true);
			showLongMessage(R.string.you_can_take_any_ace);
		}
		
		for (Card card : pack.getRandomCardList()) 
		{
			// The i-th dealt card takes the i-th position and view. There are 36 positions (6 in
			// the first row plus 2 rows of 15), and views left over after a short deal are hidden
			// below.
			card.setPosition(board.getCardPositionList().get(i));

			ImageView imageView = board.getCardImageViewList().get(i++);
			imageView.setImageDrawable(getResources().getDrawable(card.getId()));
			imageView.setVisibility(View.VISIBLE);
			// A disabled view gets no OnTouchListener calls, so cards cannot be dragged until
			// refreshDraggableCardList enables them.
			imageView.setEnabled(false); // запрещаем тянуть
			card.setImageView(imageView);

			pack.addPlace(card);
		}

		// скрываем остальные ImageView-объекты, чьи позиции на данный момент пустые
		for (; i < board.getCardImageViewList().size(); i++) {
			board.getCardImageViewList().get(i).setVisibility(View.INVISIBLE);
		}

		// наполняем колоды
		pack.fillSubPackList();

		// выстраивание расположения карт
		orderCards();

		// настройка "перетаскивающихся" карт
		refreshDraggableCardList();
		
		// сброс цветового фильтра
		board.resetColorFilter();
		
		// проверка показа рекламы
		checkShowAd();
	}

	private void refreshDraggableCardList() 
	{
		// обновляем список "перетаскиваемых" карт
		pack.refreshDraggableCardList();

		// All cards are disabled first, so that only the current draggable list ends up enabled.
		// Reversing these loops would leave stale cards draggable.
		for (Card card : pack.getRandomCardList()) 
		{
			card.getImageView().setEnabled(false); // запрещаем всем
		}

		// открываем возможность перетаскивания у "перетаскиваемых" карт
		for (Card card : pack.getDraggableCardList()) 
		{
			card.getImageView().setEnabled(true);
		}
	}

	/**
	 * Выстраивание карт каждой колоды по уровню отображения
	 */
	private void orderCards() 
	{
		// поднятие уровня карт колод по порядку
		for (SubPack subPack : pack.getSubPackList()) 
		{
			int cnt = subPack.getCardCount();
			// Raising in list order means the last raised card is drawn on top, so cards later in
			// a sub-pack overlap earlier ones.
			for (int i = 0; i < cnt; i++) 
			{
				Utils.raiseLevel(relativeLayout, subPack.getCardList().get(i).getImageView());
			}
		}
	}

	/**
	 * Добавление прямоугольной рамки
	 * 
	 * @param houseBorder
	 *            прямоугольный бордер
	 * @param color
	 *            цвет
	 */
	private void addRect(HouseBorder houseBorder, int color) 
	{
		pr("" + houseBorder);
		addRect(houseBorder.getX1(), houseBorder.getY1(), houseBorder.getX2(), houseBorder.getY2(), color);
	}

	/**
	 * Добавление прямоугольной рамки
	 * 
	 * @param x1
	 *            левая координата
	 * @param y1
	 *            верхняя координата
	 * @param x2
	 *            правая координата
	 * @param y2
	 *            нижняя координата
	 * @param color
	 *            цвет
	 */
	private void addRect(int x1, int y1, int x2, int y2, int color) {
		// Right and bottom start from x2 and y2. addLine positions every line by its first point,
		// so x1 <= x2 and y1 <= y2 are expected.
		addLine(x1, y1, x2, y1, color);// top
		addLine(x2, y1, x2, y2, color);// right
		addLine(x1, y1, x1, y2, color);// left
		addLine(x1, y2, x2, y2, color);// bottom
	}

	private void addLine(int x1, int y1, int x2, int y2, int color) {
		View v = new View(this);
		v.setBackgroundColor(color);
		int width = 1;// вертикальная линия
		int height = 1;// горизонтальная линия
		// A line is one pixel thick across its direction. Its length is the absolute difference of
		// the coordinates that differ.
		if (x1 != x2) {
			width = Math.abs(x1 - x2); // горизонтальная линия
		}
		if (y1 != y2) {
			height = Math.abs(y1 - y2); // вертикальная линия
		}
		LayoutParams params = new LayoutParams(width, height);
		params.topMargin = y1;
		params.leftMargin = x1;
		relativeLayout.addView(v, params);
	}

	private void pr(String text) 
	{
		Log.d(Constants.TAG, text);
	}

	private void prTouch(String text) 
	{
		Log.d(Constants.TAG_TOUCH, text);
	}

	@Override
	public void onBackPressed() 
	{
		pr(this.getClass().getSimpleName() + ".onBackPressed()");
		Intent intent = new Intent(this, MenuActivity.class);
		// A completed game passes 0 attempts to the menu.
		if (pack.isCompleted()) 
		{
			attemptsNumber = 0;
		}
		intent.putExtra(Constants.EXTRA_ATTEMPTS, attemptsNumber);
		startActivityForResult(intent, Constants.PICK_MENU_REQUEST);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) 
	{
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK) 
		{
			// Request code 1 matches onBackPressed. Exit is checked first, then new game, then
			// shuffle.
			if (requestCode == Constants.PICK_MENU_REQUEST)
			{
				if (Global.isExit()) 
				{
					finish();
				} 
				else if (Global.isNewGame()) 
				{
					newGame();
				} 
				
				else if (Global.isShuffle()) 
				{
					// The count is decremented before shuffleCards, which reads it to tell a
					// reshuffle from a new game.
					attemptsNumber--;
					shuffleCards();
				}
			}
		}
	}

	private void hideSolitaireCompletedView() {
		getSolitaireCompletedView().setVisibility(View.INVISIBLE);
	}

	private void showSolitaireCompletedView() {
		getSolitaireCompletedView().setVisibility(View.VISIBLE);
	}

	/**
	 * @return сообщение о том, что пасьянс собран
	 */
	private TextView getSolitaireCompletedView() 
	{
		// The view is created once and raised at creation only. Later calls just toggle its
		// visibility.
		if (solitaireCompletedView == null) 
		{
			solitaireCompletedView = new TextView(this);

			int width = getResources().getDisplayMetrics().widthPixels;
			// The height is two thirds of the screen and the top margin is a quarter of that. On a
			// 1920 px screen, that gives a height of 1280, a top of 320 and a bottom gap of 320,
			// so the view is vertically centred.
			int height = 2 * getResources().getDisplayMetrics().heightPixels / 3;
			float density = getResources().getDisplayMetrics().density;

			pr("density = " + density);

			solitaireCompletedView.setText(getResources().getString(R.string.solitaire_is_completed));
			solitaireCompletedView.setBackgroundColor(getResources().getColor(R.color.completed_background));
			solitaireCompletedView.setTextColor(getResources().getColor(R.color.completed_text_color));
			solitaireCompletedView.setWidth(width);
			solitaireCompletedView.setHeight(height);
			solitaireCompletedView.setTextSize(Constants.COMPLETED_TEXT_SIZE * density);
			solitaireCompletedView.setGravity(Gravity.CENTER);

			LayoutParams lp = new LayoutParams(width, height);
			lp.leftMargin = 0;
			lp.topMargin = height / 4;
			relativeLayout.addView(solitaireCompletedView, lp);

			// поднятие потом на самый верх относительно других элементов
			Utils.raiseLevel(relativeLayout, solitaireCompletedView);
		}
		return solitaireCompletedView;
	}

	/**
	 * Класс, предназначенный для управления распределением "топовых" (последних в колоде) карт
	 */
	private final class CardTouchListener implements OnTouchListener {
		private int offsetX;

		private int offsetY;

		private Card dragCard; // перемещаемая карта

		private IPlace destinationPlace; // прилегающее место, к которому можно передвигаться

		@Override
		public boolean onTouch(View v, MotionEvent event) 
		{
			switch (event.getAction()) 
			{
				case MotionEvent.ACTION_DOWN:
					prTouch("ACTION_DOWN");
					// The touch point inside the card is kept, so the card follows the finger
					// without jumping to its corner.
					offsetX = (int) event.getX();
					offsetY = (int) event.getY();
	
					prTouch("offsetX = " + offsetX);
					prTouch("offsetY = " + offsetY);
					
					// поднятие перемещаемой карты над остальными
					Utils.raiseLevel(relativeLayout, v);
	
					dragCard = pack.getCard((ImageView) v);
	
					prTouch("FIRST CARD: " + dragCard);

					pack.refreshAvailablePlaceList(dragCard);
	
					break;
				case MotionEvent.ACTION_MOVE:
					int rawX = (int) event.getRawX();
					int rawY = (int) event.getRawY();
					
					// перемещение карты
					LayoutParams lp = (LayoutParams) v.getLayoutParams();
					int x = rawX - offsetX;
					int y = rawY - offsetY;
					
					lp.leftMargin = x;
					lp.topMargin = y;
					
					v.setLayoutParams(lp);
					
					// расчёт площади пересечения карт, чтобы определить, на какую карту указывается
					int max = 0;
					destinationPlace = null;
					Position p1;
					Position p2;
					Position p3;
					Position p4;
					for (IPlace place : pack.getAvailablePlaceList())
					{				
						p1 = place.getPosition();
						p2 = new Position(p1.getX() + board.getCardWidth(), p1.getY() + board.getCardHeight());					
						p3 = new Position(x, y);
						p4 = new Position(board.getCardWidth() + x, board.getCardHeight() + y);					
						int s = Utils.square(p1, p2, p3, p4);					
						// выбираем место с наибольшей площадью пересечения, достаточной для наложения,
						// не считая саму перемещаемую карту
						if (s > max && board.isOverlap(s) && place.getImageView() != null && !place.getImageView().equals(v))
						{
							max = s;
							destinationPlace = place;
						}
					}
					pr("MAX = " + max);

					// сбрасываем цветовой фильтр	
					board.resetColorFilter();
					
					if (destinationPlace != null) 
					{
						// выделяем, используя цветовой фильтр
						destinationPlace.getImageView().getDrawable().setColorFilter(grayFilter);
					}

					break;
				case MotionEvent.ACTION_UP:
					prTouch("ACTION_UP");

					boolean isReturnCard = false;
					
					Position targetPosition = null;
					if (destinationPlace != null) 
					{
						// если новой позицией оказался "дом"
						if (destinationPlace instanceof House) 
						{
							House destinationHouse = (House) destinationPlace;
							// если движение "на дом" совершено правильно,
							if (pack.checkMovement(dragCard, destinationHouse))
							{
								prTouch("Перемещение в дом");
								// назначение конечной координаты
								targetPosition = destinationHouse.getPosition();

								// передвигаем
								MoveThread moveThread = new MoveThread(dragCard, targetPosition, pack.isCanTakeAce());
								moveThread.start();
								
								// назначение нового местоположения для переданной карты
								pr("move " + dragCard + " to house " + destinationHouse.getPosition());
								pack.moveCard(dragCard, destinationHouse);
								if (pack.isCompleted()) 
								{
									showSolitaireCompletedView();
									// увеличение счётчика пасьянсов, если кол-во пасьянсов, кратное 10, тогда
									// предлагается оценить приложение
									vote();
								}
							}
							else
							{
								isReturnCard = true;
							}					
						} 
						else if (destinationPlace instanceof Card) 
						{
							Card destinationCard = (Card) destinationPlace;
							// если перемещение на карту допустимо,
							if (pack.checkMovement(dragCard, destinationCard))
							{
								prTouch("Перемещение между колодами");
								destinationCard.getImageView().setEnabled(false);
								
								prTouch("destinationPlace = " + destinationCard);
								
								SubPack subPack = destinationCard.getSubPack();
								
								// The sub-pack may be expanded before its count grows. The new top
								// card's position is then read as the place to move the dragged
								// card to.
								pack.autoExpand(subPack, board);
								
								subPack.increaseCardCount();
								
								prTouch("next place = " + subPack.getTopCard());
								// позиция конечной карты, под которую необходимо переместить передвигаемую карту
								Position nextPosition = subPack.getTopCard().getPosition();
								prTouch("next position = " + nextPosition);
								
								// движение 
								MoveThread moveThread = new MoveThread(dragCard, nextPosition);
								moveThread.start();
								
								// перемещение позиции
								pack.moveCard(dragCard, subPack.getTopCard());
								
								// The new top card is raised so it lies over the cards beneath it
								// in the sub-pack.
								Utils.raiseLevel(relativeLayout, subPack.getTopCard().getImageView());
							}
							else
							{
								isReturnCard = true;
							}					
							
						}

						// сброс цветового фильтра в любом случае
						destinationPlace.getImageView().getDrawable().setColorFilter(null);
					}
					else // если никакая карта вообще не выбрана
					{
						isReturnCard = true;
					}
					
					// если передвигаемая карта не смогла встать ни на одну из доступных карт, то возвращаем на
					// старое место
					if (isReturnCard)
					{
						// A rejected card animates back to its stored position. While any ace may
						// be taken, the cards after it are raised again, because the drag had
						// lifted the dragged card above them.
						MoveThread moveThread = new MoveThread(dragCard, dragCard.getPosition());
						moveThread.start();
						if (pack.isCanTakeAce())
						{
							for (Card card : pack.getNextCardsInSubPack(dragCard))
							{
								Utils.raiseLevel(relativeLayout, card.getImageView());
							}
						}
					}
					else
					{
						// проверяем условия для показа рекламы
						checkShowAd();							
					}
					
					break;
			}
			// Returning true consumes the gesture, so this view keeps receiving MOVE and UP
			// events.
			return true;
		}
	}
	
	private class MoveThread extends Thread
	{	    
		// ImageView карты, которую необходимо сдвинуть
	    ImageView imageView;
	    
	    // текущие координаты карты
	    int curX;
	    int curY;
	    
	    // сдвиг по X между начальной и конечной точками
	    int offsetX;
	    // сдвиг по Y между начальной и конечной точками
	    int offsetY;
	    
	    // кол-во пикселей, на которое необходимо сдвинуть при каждой итерации
	    int stepX;
	    int stepY;
	    
	    // координаты позиции карты, устанавливаемые в конце анимации
	    int startX; 
		int startY;
	    
	    // номер текущего кадра анимации
	    int frame;
	    
	    // продолжительность одного кадра анимации
	    int delay = 30;
	    
	    // флаг, указывающий на необходимость поднятия нижних карт колоды
	    boolean canTakeAces;
	    
	    Card card;
	    
	    MoveThread(Card card, Position finalPosition, boolean canTakeAces)
	    {
	        this.imageView = card.getImageView();
	        // The start point is the view's current laid-out place, which after a drag reflects
	        // the margins set during ACTION_MOVE.
	        curX = imageView.getLeft();
	        curY = imageView.getTop();
	        
	        Log.d(Constants.TAG_ANIM, "finalPosition.getX() = " + finalPosition.getX());
	        Log.d(Constants.TAG_ANIM, "finalPosition.getY() = " + finalPosition.getY());
	        
	        offsetX = finalPosition.getX() - curX;
	        offsetY = finalPosition.getY() - curY;
	        
	        Log.d(Constants.TAG_ANIM, "offsetX = " + offsetX);
	        Log.d(Constants.TAG_ANIM, "offsetY = " + offsetY);
	        Log.d(Constants.TAG_ANIM, "delay = " + delay);
	        
	        // Integer division drops the remainder. For example, an offset of 95 px gives a step
	        // of 9, so ten frames cover only 90 px. The last frame closes the gap by setting the
	        // final margins directly.
	        stepX =  offsetX / Constants.MOVEMENT_STEP_COUNT;
	        stepY =  offsetY / Constants.MOVEMENT_STEP_COUNT;

	        // The final frame places the view at the position the card held when this thread was
	        // built, not at finalPosition.
	        startX = card.getPosition().getX();
	        startY = card.getPosition().getY();
	        
	        this.card = card;
	        
	        this.canTakeAces = canTakeAces;
	        
	        Log.d(Constants.TAG_ANIM, "(" + stepX + ";" + stepY + ")");
	    }
	    
	    MoveThread(Card card, Position finalPosition) 
	    {
	    	this(card, finalPosition, false);
	    }
	    
	    @Override
	    public void run()
	    { 
	        // Eleven frames run, numbered 0 to 10. Frames 0 to 9 move the view by one step each,
	        // and frame 10 snaps it to the card's stored position. With a 30 ms delay, the
	        // animation takes about 330 ms.
	        for (frame = 0; frame <= Constants.MOVEMENT_STEP_COUNT; frame++)
	        {
	            // Each runnable keeps the number of its own frame, as the UI thread may run it late.
	            final int runFrame = frame;
	            // Layout changes must run on the UI thread, while this thread only sleeps between
	            // frames.
	            runOnUiThread(new Runnable(){
	                @Override
	                public void run()
	                {
	                    curX += stepX;
	                    curY += stepY;
	                    LayoutParams lp = (LayoutParams) imageView.getLayoutParams();		                    
	                    if (runFrame < Constants.MOVEMENT_STEP_COUNT) 
	                    { 
		                    lp.leftMargin = curX;
		                    lp.topMargin = curY;
	                    }
	                    else 
	                    {
	                        lp.leftMargin = startX; 
	                        lp.topMargin = startY;
	                        
	                        // если можно было взять любой туз, то сдвигаем оставшиеся карты колоды
	                        if (canTakeAces)
	                        {
	                        	SubPack subPack = card.getSubPack();
	                        	int index = subPack.getCardList().indexOf(card);
	                        	// Each card after the taken one is raised and moved into the slot
	                        	// before it, so the sub-pack closes the gap. The visible count is
	                        	// then reset to 2, and the one-time ace permission is cleared.
	                        	for (int i = index; i < subPack.getSubPackSize() - 1; i++)
	                        	{
		                            Utils.raiseLevel(relativeLayout, subPack.getCard(i + 1).getImageView());
		                            pack.moveCard(subPack.getCard(i + 1), subPack.getCard(i));
	                        	}
	                            subPack.setCardCount(2);
	                        	
	                            pack.setCanTakeAce(false);
	                            
	        					// Moving cards changes which cards are on top, so drag permissions
	        					// are recomputed.
	        					refreshDraggableCardList();
	                        }
	                    }
	                    imageView.setLayoutParams(lp);
	                }
	            });
	            try {
	                Thread.sleep(delay);
	            } catch (InterruptedException e) 
	            {
	                e.printStackTrace();
	            }
	        }
	    }
	}
	
	private void initTestElements() 
	{
		// тестовая кнопка
		Button btn = new Button(this);
		btn.setText("Test...");

		btn.setOnClickListener(new OnClickListener() {			
			@Override
			public void onClick(View v) {
				StringBuilder sb = new StringBuilder();
				int i = 0;
				for (SubPack subPack : pack.getSubPackList())
				{
					sb.append(++i).append(") ");
					for (Card card : subPack.getCardList())
					{
						sb.append(card).append("   ");
						sb.append(card.getImageView() != null ? "+" : "?").append("   ");
					}
					sb.append(" count = ").append(subPack.getCardCount());
					sb.append("\n");
				}
				debugView.setText(sb);
				Utils.raiseLevel(relativeLayout, debugView);
			}
		});

		// debugView
		debugView = new TextView(this);
		debugView.setTextColor(Color.YELLOW);
		debugView.setBackgroundColor(getResources().getColor(R.color.menu_background));

		int btnWidth = 100;
		int btnHeight = 50;
		LayoutParams lp = new LayoutParams(btnWidth, btnHeight);
		lp.leftMargin = board.getWidth() - btnWidth;
		lp.topMargin = board.getHeight() - btnHeight;
		relativeLayout.addView(btn, lp);

		relativeLayout.addView(debugView);
	}
	
	private void showShortMessage(int resourceId) 
	{
		Toast.makeText(getApplicationContext(), getResources().getString(resourceId), Toast.LENGTH_SHORT).show();
	}
	
	private void showLongMessage(int resourceId) 
	{
		Toast.makeText(getApplicationContext(), getResources().getString(resourceId), Toast.LENGTH_LONG).show();
	}
	
	private AdView getAdView() 
	{
		// The banner is created and loaded once, then only shown or hidden.
		if (adView == null) 
		{
		    // Create the adView
		    adView = new AdView(this, AdSize.SMART_BANNER, Constants.ADMOB_ID);
	        // Initiate a generic request to load it with an ad
	        AdRequest adRequest = new AdRequest();
	        adView.loadAd(adRequest);
		    
			adView.setGravity(Gravity.BOTTOM);
			
			LayoutParams lp = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
			relativeLayout.addView(adView, lp);
		}
		return adView;
	}
	
	private TextView getAdTextView() 
	{
		if (adTextView == null) 
		{
			adTextView = new TextView(this);
			adTextView.setText("Здесь должна быть реклама!");
			adTextView.setTextColor(Color.RED);
			adTextView.setGravity(Gravity.BOTTOM);
			
			LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
			relativeLayout.addView(adTextView, lp);
		}
		return adTextView;
	}
	
	private void checkShowAd() 
	{
		pr("checkShowAd()");
		// The banner is shown only while the last row is empty. Hiding it on the first call still
		// creates and loads it.
		if (pack.isLastRowEmpty()) 
		{
			pr("show Ad");
			showAd();
		}
		else
		{
			pr("hide Ad");
			hideAd();
		}			
	}
	
	private void showAd() 
	{
		getAdView().setVisibility(View.VISIBLE);
	}
	
	private void hideAd()
	{
		getAdView().setVisibility(View.INVISIBLE);
	}
	
	private void vote() 
	{
		// читаем кол-во собранных пасьянсов
		SharedPreferences prefs = getSharedPreferences(Constants.SHARED_PREF, MODE_PRIVATE);
		// Wins are counted across sessions in private preferences.
		int winCount = prefs.getInt(Constants.WIN_SHARED_PREF, 0);
		pr("READ WIN_SHARED_PREF = " + winCount);
		// увеличиваем
		winCount++;		
		// переписываем
		prefs.edit()
			.putInt(Constants.WIN_SHARED_PREF, winCount)
			.commit();
		pr("WRITE WIN_SHARED_PREF = " + winCount);
		// если достигнуто кол-во пасьянсов, кратное 10
		if (winCount % Constants.WIN_MODULE == 0)
		{	
			// если ещё не предлагалась оценка, то показываем
			if (!getVoteMark())
			{
				confirmVote();
			}
		}
	}
	
	private void saveVoteMark()
	{
		SharedPreferences prefs = getSharedPreferences(Constants.SHARED_PREF, MODE_PRIVATE);
		prefs.edit()
			.putBoolean(Constants.VOTE_MARK_SHARED_PREF, true)
			.commit();
		pr("VOTE_MARK_SHARED_PREF = true");
	}
	
	private boolean getVoteMark()
	{
		boolean ret = getSharedPreferences(Constants.SHARED_PREF, MODE_PRIVATE).getBoolean(Constants.VOTE_MARK_SHARED_PREF, false);
		pr("VOTE_MARK_SHARED_PREF = " + ret);
		return ret;
	}
	
	private void confirmVote() 
	{
		new AlertDialog.Builder(this)
		.setTitle(getResources().getString(R.string.question))
		.setMessage(getResources().getString(R.string.rate_or_comment))
		.setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() 
		{	
			@Override
			public void onClick(DialogInterface dialog, int which) 
			{
				// This is the Java package of the listener class.
				String packageName = this.getClass().getPackage().getName();
				pr("packageName = " + packageName);					                           
				try
				{
					// If no app handles market links, the web store page is opened instead.
					startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName)));
				} catch (ActivityNotFoundException anfe)
				{
					startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + packageName)));
				}
				saveVoteMark();
			}
		})
		.setNegativeButton(android.R.string.no, null).show();
	}
}
