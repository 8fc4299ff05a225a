/*
 * Holds the game's fixed tuning numbers and its display text in five languages as public static
 * final fields, with no methods, so other classes read the values straight from the class. Three
 * index schemes run through the arrays. Level tables hold 46 entries, where slot 0 is zero (an
 * all-zero row in ITEMS_PER_LEVEL) and slots 1 to 45 follow the inline row labels. Text tables
 * hold one entry per language in LANGUAGE_NAME order, and most upgrade tables hold five rows, the
 * same count as the room names in TEXT_ROOM_UPGRADES. Tables that share an index scheme share its
 * length and order, so an entry added or moved in one has to be matched in the others.
 */
package com.calnozo.hospital.c2m;

/**
 * Every member is a static field, so the class is used by name and never needs an instance. Scalar
 * tuning values come first, then per-language strings, then the level and upgrade tables.
 */
public class C2MValues {

	/**
	 * Base time unit of 3000, typed long so that products with it stay in long arithmetic.
	 * BOOSTER_STRESS_REDUCTION and BOOSTER_SPEEDUP_DURATION are both written as 5 * TICK_SIZE, so
	 * a new value here rescales both (5 * 3000 = 15000 today). Static final primitives with
	 * constant initializers are compile-time constants that javac copies into every class reading
	 * them, so those classes must be recompiled after any change.
	 */
	public static final long TICK_SIZE								= 3000;

	/**
	 * Penalty for a patient death, set to 20, which is two thirds of the 30 given on the next line
	 * for an ignored emergency.
	 */
	public static final int PATIENT_DIED_PENALTY					= 20;
	public static final int EMERGENCY_IGNORED_PENALTY				= 30;
	public static final int DELIVERY_UPGRADE_FOR_TWO_SLOTS			= 5;
	
	/**
	 * Holds 46 byte values: slot 0 is 0 and slots 1 to 45 line up with the level labels of the
	 * later tables. Every value is 65 or less, well inside the byte range. Apart from slot 3 (55
	 * here, 180 in TIME_FOR_ORDER), the values match TIME_FOR_ORDER slot for slot. They are still
	 * separate arrays, so editing one leaves the other as it was.
	 */
	public static final byte[] PATIENT_GENERATION_PROBABILITY		= new byte[]{ 0, 60, 50, 55, 55, 50, 40, 40, 40, 45, 50, 60, 60, 60, 60, 60, 60, 60, 60, 60, 60, 65, 60, 60, 60, 60, 60, 60, 60, 65, 65, 60, 65, 60, 65, 60, 65, 60, 65, 60, 65, 60, 65, 60, 65, 60 };
	/**
	 * Point bonuses: answering an emergency is worth 10, ten times the single point given for a
	 * finished procedure or for a cured patient.
	 */
	public static final int EMERGENCY_ANSWERED_POINT_BONUS			= 10;
	public static final int PROCEDURE_DONE_POINT_BONUS				= 1;
	public static final int PATIENT_CURED_POINT_BONUS				= 1;
	/**
	 * Victory threshold of 7500, which is 500 above the 7000 in the last slot of
	 * REPUTATION_TO_REACH_LEVEL (level 45), so it lies past the highest level threshold.
	 */
	public static final int REPUTATION_FOR_VICTORY					= 7500;
	public static final int ROOM_OVERSTRESSED_SPEED					= 50;
	
	/**
	 * Fraction 0.15 held as a double, the only floating-point value in the class; every other
	 * tuning number here is integral.
	 */
	public static final double CHANCE_OF_EMERGENCY					= 0.15;
	
	/**
	 * Time bonus of 10000 for a completed procedure, typed long like TICK_SIZE and the booster
	 * times, so sums with them need no widening.
	 */
	public static final long PROCEDURE_DONE_TIME_BONUS				= 10000;
	
	/**
	 * Cooldown of 140000, typed long. Unlike the two booster values below, it is not written in
	 * ticks and is not a whole multiple of TICK_SIZE (140000 / 3000 is about 46.7), so changing
	 * TICK_SIZE leaves it unchanged.
	 */
	public static final long BOOSTER_COOLDOWN_TIME					= 140000;
	/**
	 * Both booster effects are 5 * TICK_SIZE, folded at compile time to 15000; writing them in
	 * tick form keeps them tied to the tick length.
	 */
	public static final long BOOSTER_STRESS_REDUCTION				= 5*TICK_SIZE;
	public static final long BOOSTER_SPEEDUP_DURATION				= 5*TICK_SIZE;
	
	public static final String FACEBOOK_LINK						= "https://www.facebook.com/SampleStudio";
	public static final String TWITTER_LINK							= "https://twitter.com/SampleStudio";
	public static final String BMG_LINK								= "";

	/**
	 * Feature switches held as compile-time constant booleans, all false here. The language lets
	 * an if on such a constant be compiled away, and classes that read them keep the old value
	 * until they are recompiled, so flipping one is a build-time change.
	 */
	public static final boolean LINKS_ENABLED						= false;
	public static final boolean BMG_ENABLED							= false;
	public static final boolean TOUCHLESS_DEVICE					= false;
	
	/**
	 * Another compile-time switch, false; the rebuild rule of the flags above applies to it as
	 * well.
	 */
	public static final boolean ACCELERATED							= false;

	
	// Strings
	public static final String[] HELP_MENU = {
			"Menu Options / Play - Start new game or resume last game. / Options - Turn off sound and music on or off. Reset game data. / Help - Gameplay and control information. / More Games - browse more games (if available) "
			+ "// To select items simply tap them. "
			+ "// New patients will appear on the bottom of the screen in the Hospital view. Select their picture to open their cards and see which ailments they suffer from. Ailments of similar types are treated in the same rooms. Send patients to appropriate rooms by selecting the room with the patient's card open. "
			+ "// Each room has patient slots. Patient in the first slot receives the treatment, while the others wait. When the treatment has been completed, move the healthy patient to the next room and let another receive their treatment. "
			+ "// As time passes your patient's stress level will rise. You can lower it by performing treatments in rooms and by using the 'Calm down' power-up. Make sure you treat each patient before they reach full stress! "
			+ "// Rooms have stress capacity. The total stress level of all patients in a room can not exceed the room's stress capacity. You can upgrade your rooms to have more slots for patients, higher stress capacity or speed up the treatment. "
			+ "// In the 'Map view' you respond to emergencies. When an emergency occurs, select the ambulance and then select the emergency icon on the map. The ambulance will automatically go to the emergency and transport the patient to your hospital. "
			+ "// Select 'Reset game' from 'Options' menu to reset your progress and start the game from the beginning. // About: / Version 1.0.0 / Published by: / Sample Publishing / Visit us at: publisher.example / For support contact: / support@publisher.example / © Sample Holdings Inc. 2013 / Pocket Hospital is a trade mark of Sample Publishing. All rights reserved. / Developed by: / Sample Studio",
			
			"Éléments de menu / Jouer - Lancez une nouvelle partie ou poursuivez votre dernière partie. / Options - Activez ou désactivez les sons et la musique. Réinitialisez les données de jeu. / Aide - Consultez des informations sur les commandes et le gameplay. / Plus de jeux - (si disponible) Recherchez plus de jeux. "
			+ "// Touchez simplement les articles pour les sélectionner. "
			+ "// De nouveaux patients apparaitront en bas de l'écran dans la Vue hôpital. Sélectionnez leurs photos pour ouvrir leurs dossiers et voir de quelle maladie ils sont atteints. Les maladies de type similaire sont soignées dans la même salle. Envoyez les patients dans les salles appropriées en sélectionnant la salle en ayant le dossier du patient ouvert. "
			+ "// Chaque salle est composée de compartiments pour les patients. Le patient dans le premier compartiment reçoit son traitement pendant que les autres attendent. Une fois le traitement terminé, déplacez le patient soigné dans la salle suivante pour permettre à un autre patient de se faire soigner. "
			+ "// Au fil du temps, le niveau de stress de vos patients augmentera. Vous pouvez le réduire en les soignant dans les salles et en utilisant le bonus Calmer. Assurez-vous de soigner chaque patient avant qu'il n'atteigne le niveau de stress maximum ! "
			+ "// Les salles sont limitées à un certain niveau de stress. Le niveau de stress total de tous les patients d'une salle ne peut dépasser la limite de stress de cette salle. Vous pouvez améliorer vos salles pour avoir plus de compartiments pour vos patients, une limite de stress plus élevée ou des soins plus rapides. "
			+ "// Dans la Vue carte, vous répondez aux urgences. Quand une urgence intervient, sélectionnez l'ambulance puis l'icône des urgences sur la carte. L'ambulance se rendra automatiquement sur les lieux de l'urgence et transportera le patient jusqu'à votre hôpital. "
			+ "// Sélectionnez ( Réinitialiser partie ) dans le menu ( Options ) pour réinitialiser votre progression et recommencer la partie du début. // À propos : / Version 1.0.0 / Publié par : / Sample Publishing / Venez nous voir sur : publisher.example / Pour le support, contacter : / support@publisher.example / © Sample Holdings Inc. 2013 / Pocket Hospital est une marque déposée de Sample Publishing. Tous droits réservés. / Développé par : / Sample Studio",
			
			"Menü-Optionen / Spielen - Neues Spiel starten oder letztes Spiel fortsetzen. / Optionen - Ton und Musik an- oder ausschalten. Spieldaten zurücksetzen. / Hilfe - Informationen über Steuerung und Gameplay. / Weitere Spiele - Nach weiteren (wenn verfügbar) Spielen suchen. "
			+ "// Tippe die Objekte einfach an, um sie auszuwählen. "
			+ "// Neue Patienten erscheinen im unteren Bereich der Krankenhausansicht. Wähle ihr Bild aus, um ihre Akte zu öffnen und zu sehen, woran sie leiden. Ähnliche Krankheiten werden in denselben Räumen behandelt. Du kannst Patienten in den entsprechend Raum schicken, indem du diesen bei geöffneter Patientenakte auswählst. "
			+ "// Jeder Behandlungsraum hat Zeitfenster. Der Patient im ersten Zeitfenster wird behandelt, während die anderen warten. Bewege den behandelten Patienten in den nächsten Raum, wenn die Behandlung abgeschlossen ist, damit der Nächste an die Reihe kommt. "
			+ "// Je mehr Zeit vergeht, desto höher steigt der Stress-Level der Patienten. Du kannst ihn mithilfe des Power-Ups Beruhigen senken und indem du Behandlungen in den Räumen vornimmst. Achte darauf, dass du die Patienten behandelst, bevor ihr Stress-Level den Maximalwert erreicht! "
			+ "// Behandlungszimmer haben eine Stressgrenze. Der Gesamtstress aller Patienten in einem Raum darf die Stressgrenze des Raums nicht übersteigen. Durch Upgrades kannst du die Anzahl der Zeitfenster in einem Raum, die Stressgrenze oder die Behandlungsgeschwindigkeit erhöhen. "
			+ "// Mit der Kartenansicht reagierst du auf Notfälle. Wähle einen Krankenwagen und das Notfallzeichen auf der Karte aus, wenn ein Notfall vorliegt. Der Krankenwagen fährt automatisch zu dem Notfall und bringt den Patienten in dein Krankenhaus. "
			+ "// Wähle im Optionsmenü den Punkt Spiel zurücksetzen, um deine Fortschritte wieder auf null zu stellen und von vorne mit dem Spiel zu beginnen. // Infos: / Version 1.0.0 / Publisher: / Sample Publishing / Website: publisher.example / Technischer Kundendienst: / support@publisher.example / © Sample Holdings Inc. 2013 / Pocket Hospital ist ein Warenzeichen von Sample Publishing. Alle Rechte vorbehalten. / Entwicklung: / Sample Studio",
			
			"Itens do menu / Jogar - iniciar um novo jogo ou continuar o teu último jogo. / Opções - ligar ou desligar sons e música. Repor dados do jogo. / Ajuda - ver informações sobre controlos e jogabilidade. / Mais jogos - (se disponível) procurar mais jogos. "
			+ "// Para seleccionar os itens, toca neles. "
			+ "// Novos pacientes aparecerão na parte inferior do ecrã na vista Hospital. Selecciona a sua imagem para abrir as respectivas fichas e ver as dores que sofrem. As dores/doenças de tipos similares são tratadas nos mesmos quartos. Envia os pacientes para os quartos apropriados seleccionando o quarto com a ficha do paciente aberta. "
			+ "// Cada quarto tem ranhuras de pacientes. O paciente na primeira ranhura recebe o tratamento, enquanto os outros esperam. Quando o tratamento estiver concluído, move o paciente saudável para o quarto seguinte, e deixa outro paciente receber tratamento. "
			+ "// À medida que o tempo passa, o nível de stress do paciente também irá aumentar. Podes baixá-lo através da realização de tratamentos em quartos e usando o power-up 'Acalmar'. Certifica-te de tratar cada paciente antes que este atinja o nível máximo de stress! "
			+ "// Os quartos têm capacidade de stress. O nível de stress total de todos os pacientes num quarto não pode exceder a capacidade de stress do quarto. Podes actualizar os teus quartos para ter mais ranhuras para os pacientes, maior capacidade de stress ou acelerar o tratamento. "
			+ "// Na 'vista Mapa', respondes às emergências. Quando ocorre uma emergência, selecciona a ambulância e, em seguida, selecciona o ícone de emergência no mapa. A ambulância irá automaticamente em emergência e irá transportar o paciente para o hospital. "
			+ "// Selecciona 'Reiniciar jogo' no menu 'Opções' para reiniciar o teu progresso e começar o jogo desde o início. // Sobre: / Versão 1.0.0 / Publicação: / Sample Publishing / Visita-nos em: publisher.example / Para contacto da assistência: / support@publisher.example / © Sample Holdings Inc. 2013 / Pocket Hospital é uma marca registada da Sample Publishing. Todos os direitos reservados. / Programação: / Sample Studio",
			
			"Elementos del menú / Jugar: Empezar una partida nueva o continuar donde lo dejaste. / Opciones: Activar o desactivar el sonido y la música. Restablecer los datos de juego. / Ayuda: Consultar la información sobre los comandos y el sistema de juego. / Más juegos (si está disponible): Buscar más juegos. "
			+ "// Para seleccionar objetos, tócalos. "
			+ "// Los nuevos pacientes aparecen en la parte inferior de la pantalla, en vista Hospital. Selecciona sus imágenes para abrir sus expedientes y ver qué enfermedades sufren. Las enfermedades similares se tratan en las mismas salas. Envía a los pacientes a la sala adecuada seleccionándola con el expediente del paciente abierto. "
			+ "// Cada sala dispone de ranuras para pacientes. El paciente de la primera ranura recibe el tratamiento, mientras los demás esperan. Cuando se complete el tratamiento, envía al paciente a la siguiente sala para que el próximo paciente pueda recibir su tratamiento. "
			+ "// A medida que pasa el tiempo, va aumentando el nivel de estrés del paciente. Para reducirlo, efectúa tratamientos en las salas y usa el potenciador 'Calmar'. ¡Asegúrate de tratar a todos los pacientes antes de que alcancen el nivel máximo de estrés! "
			+ "// Las salas admiten un nivel limitado de estrés. La suma del nivel de estrés de todos los pacientes no puede superar el nivel de estrés permitido por la sala. Puedes mejorar las salas para que dispongan de más ranuras para pacientes, para aumentar el nivel de estrés que admiten o para incrementar la velocidad de los tratamientos. "
			+ "// La vista Mapa te permite responder a emergencias. Cuando se produzca una emergencia, selecciona la ambulancia y, a continuación, el icono de emergencia del mapa. La ambulancia se dirigirá automáticamente a la emergencia y transportará al paciente al hospital. "
			+ "// Selecciona Reiniciar partida en el menú Opciones para eliminar el progreso y reiniciar el juego desde el principio. // Información: / Versión 1.0.0 / Publicado por: / Sample Publishing / Visítanos en: publisher.example / Para obtener apoyo, contacta con: / support@publisher.example / © Sample Holdings Inc. 2013 / Pocket Hospital es una marca comercial de Sample Publishing. Todos los derechos reservados. / Desarrollado por: / Sample Studio"
									};
	
	/**
	 * Fixes the language order for every per-language array: index 0 English, 1 French, 2 German,
	 * 3 Portuguese, 4 Spanish. Each TEXT_ array, HELP_MENU, TUTORIAL_DIALOG, CHARACTER_NAMES and
	 * ITEM_NAMES has five entries in this order. A language added here must therefore be appended
	 * at index 5 in all of them, or reading that index throws ArrayIndexOutOfBoundsException.
	 */
	public static final String[] LANGUAGE_NAME = {
		"ENGLISH",
		"FRANÇAIS",
		"DEUTSCH",
		"PORTUGUÊS",
		"ESPAÑOL"
	};

	/**
	 * Short level tag per language. English and German share LVL, and Portuguese and Spanish share
	 * NVL, yet each language keeps its own slot so that one index works for every text table.
	 */
	public static final String[] TEXT_LEVEL = {
		"LVL",
		"NIV",
		"LVL",
		"NVL",
		"NVL"
	};

	/**
	 * Label for the price of an upgrade, one entry per language index.
	 */
	public static final String[] TEXT_UPGRADE_COST = {
		"UPGRADE COST",
		"ACTUALISER LE COÛT",
		"KOSTEN UPGRADEN",
		"CUSTO DO UPGRADE",
		"ACTUALIZAR EL COSTE"
	};
	
	/**
	 * Label for the player's cash, one entry per language index.
	 */
	public static final String[] TEXT_YOUR_CASH = {
		"YOUR CASH",
		"VOTRE ARGENT",
		"DEIN GELD",
		"O TEU DINHEIRO",
		"TU DINERO"
	};
	
	/**
	 * Prefix half of a phrase whose suffix is TEXT_UPTO_2 at the same language index. The spaces
	 * sit inside the strings, so joining prefix, a value and suffix needs no padding; for English
	 * this gives 'UPGRADES ' + value + ' TO:'. The Portuguese prefix is empty and its suffix
	 * carries the whole wording, so the two arrays only read correctly as a pair.
	 */
	public static final String[] TEXT_UPTO_1 = {
		"UPGRADES ",
		"AMÉLIORER ",
		"UPGRADE VON ",
		"",
		"ACTUALIZAR "
	};
	
	/**
	 * Suffix half matching TEXT_UPTO_1 index for index; each entry begins with a space so that it
	 * separates from the value placed before it.
	 */
	public static final String[] TEXT_UPTO_2 = {
		" TO:",
		" À:",
		" AUF:",
		" UPGRADES PARA:",
		" A:"
	};
	
	/**
	 * Caption for the ambulance speed upgrade, with the '+1' step written into the text rather
	 * than computed.
	 */
	public static final String[] TEXT_DELIVERY_SPEED = {
		"+1 AMBULANCE SPEED",
		"+1 VITESSE D'AMBULANCE",
		"+1 KRANKENWAGEN GESCHWINDIGKEIT",
		"+1 VELOCIDADE DA AMBULÂNCIA",
		"+1 VELOCIDAD DE AMBULANCIA"
	};
	
	/**
	 * Ambulance label; the English and French entries are the same string but still take separate
	 * slots to keep the language index uniform.
	 */
	public static final String[] TEXT_AMBULANCE = {
		"AMBULANCE",
		"AMBULANCE",
		"KRANKENWAGEN",
		"AMBULÂNCIA",
		"AMBULANCIA"
	};
	
	/**
	 * Caption for the extra slot per delivery upgrade, one entry per language.
	 */
	public static final String[] TEXT_SLOT_DELIVERY = {
		"+1 SLOT PER DELIVERY",
		"EMPLACEMENT PAR LIVRAISON",
		"+1 PLATZ PRO LIEFERUNG",
		"+1 ESPAÇO PARA ENTREGA",
		"+1 ESPACIO PARA ENTREGAS"
	};
	
	/**
	 * Victory message as [language][line]. Line counts differ, six for German and five for the
	 * others, so code walking it takes the count from the inner array's length rather than a fixed
	 * number.
	 */
	public static final String[][] TEXT_VICTORY = {
		{
			"You have cleared the top level,",
			"but you can keep on playing.",
			"You can also reset the game",
			"under 'options' and play again",
			"from the beginning!"
		},
		{
			"Vous avez atteint le niveau",
			"maximum, mais vous pouvez continuer",
			"de jouer. Vous pouvez aussi",
			"réinitialiser la partie dans le",
			"menu Options et rejouer du début!"
		},
		{
			"Du hast den höchsten Level",
			"erreicht, kannst aber noch",
			"weiterspielen. Du kannst unter",
			"Optionen auch das Spiel",
			"zurücksetzen und erneut",
			"anfangen!"
		},
		{
			"Atingiste o nível mais",
			"alto, mas, podes continuar",
			"a jogar. Podes, ainda repor o",
			"jogo em Opções, e jogares",
			"novamente do início!"
		},
		{
			"Has llegado al nivel superior,",
			"pero puedes seguir jugando.",
			"¡También puedes reiniciar la partida",
			"en el menú Opciones y volver",
			"a jugar desde el principio!"
		}
	};

	/**
	 * Heading placed before a reached level; the German entry is just the word LEVEL.
	 */
	public static final String[] TEXT_REACHED_LEVEL = {
		"YOU HAVE REACHED LEVEL",
		"VOUS AVEZ ATTEINT LE NIVEAU",
		"LEVEL",
		"ATINGISTE O NÍVEL",
		"HAS ALCANZADO EL NIVEL"
	};
	
	/**
	 * Congratulations heading, one entry per language.
	 */
	public static final String[] TEXT_CONGRATULATIONS = {
		"CONGRATULATIONS",
		"FÉLICITATIONS",
		"GLÜCKWUNSCH",
		"PARABÉNS",
		"ENHORABUENA"
	};
	
	/**
	 * Heading for the social links, one entry per language.
	 */
	public static final String[] TEXT_SOCIAL = {
		"VISIT US ON",
		"VENEZ NOUS VOIR SUR",
		"BESUCH UNS UNTER",
		"VISITA-NOS EM",
		"VISÍTANOS EN"
	};
	
	/**
	 * Pause banner text, one entry per language.
	 */
	public static final String[] TEXT_PAUSED = {
		"GAME PAUSED",
		"PARTIE EN PAUSE",
		"SPIEL ANGEHALTEN",
		"JOGO EM PAUSA",
		"JUEGO EN PAUSA"
	};
	
	/**
	 * Play button label, one entry per language.
	 */
	public static final String[] TEXT_PLAY = {
		"PLAY",
		"JOUER",
		"SPIELEN",
		"JOGAR",
		"JUGAR"
	};
	
	/**
	 * Label for the more games entry, one per language.
	 */
	public static final String[] TEXT_MORE_GAMES = {
		"MORE GAMES",
		"PLUS DE JEUX",
		"WEITERE SPIELE",
		"MAIS JOGOS",
		"MÁS JUEGOS"
	};
	
	/**
	 * Stress label; four languages share the same spelling and only Spanish differs.
	 */
	public static final String[] TEXT_STRESS = {
		"STRESS",
		"STRESS",
		"STRESS",
		"STRESS",
		"ESTRÉS"
	};
	
	public static final String[] TEXT_SEND_TO_LOBBY = {
		"SEND TO LOBBY",
		"ENVOYER AU HALL",
		"ZUM EMPFANGSB",
		"ENVIAR PARA O LOBBY",
		"ENVIAR A VESTÍB"
	};
	
	/**
	 * Room capacity label, one entry per language.
	 */
	public static final String[] TEXT_CAPACITY = {
		"CAPACITY",
		"CAPACITÉ",
		"KAPAZITÄT",
		"CAPACIDADE",
		"CAPACIDAD"
	};
	
	/**
	 * Speed label. The German entry has a hyphen and a space inside one word, so any wrapping done
	 * at spaces can split it at that point.
	 */
	public static final String[] TEXT_SPEED = {
		"SPEED",
		"VITESSE",
		"GESCHWIN- DIGKEIT",
		"VELOCIDADE",
		"VELOCIDAD"
	};
	
	/**
	 * Label for stress handling; its German entry is broken with a hyphen and a space in the same
	 * way as the one in TEXT_SPEED.
	 */
	public static final String[] TEXT_STRESS_HANDLING = {
		"STRESS HANDLING",
		"GESTION DU STRESS",
		"STRESSBE- WÄLTIGUNG",
		"GESTÃO DE STRESS",
		"CONTROL DE ESTRÉS"
	};
	
	/**
	 * Plural heading for the list of upgrades, distinct from the singular notice in
	 * TEXT_UPGRADE_AVAILABLE below.
	 */
	public static final String[] TEXT_AVAILABLE_UPGRADES = {
		"AVAILABLE UPGRADES",
		"AMÉLIORATIONS DISPONIBLES",
		"VERFÜGBARE UPGRADES",
		"UPGRADES DISPONÍVEIS",
		"MEJORAS DISPONIBLES"
	};
	
	/**
	 * Singular notice that an upgrade can be bought, one entry per language.
	 */
	public static final String[] TEXT_UPGRADE_AVAILABLE = {
		"UPGRADE AVAILABLE",
		"AMÉLIORATION DISPONIBLE",
		"UPGRADE VERFÜGBAR",
		"ACTUALIZAÇÃO DISPONÍVEL",
		"MEJORA DISPONIBLE"
	};
	
	/**
	 * Room names as [language][room], five rooms in the order general room, x-ray room, pharmacy,
	 * operating room, cafeteria. The English groups of ITEM_NAMES carry comments that label groups
	 * 0 to 3 in this same order.
	 */
	public static final String[][] TEXT_ROOM_UPGRADES = {
		{
			"GENERAL ROOM",
			"X-RAY ROOM",
			"PHARMACY",
			"OPERATING ROOM",
			"CAFETERIA"
		},
		{
			"SOINS GÉNÉRAUX",
			"SALLE DE RADIOLOGIE",
			"PHARMACIE",
			"SALLE D'OPÉRATION",
			"CAFÉTÉRIA"
		},
		{
			"ALLGEMEINRAUM",
			"RÖNTGEN-RAUM",
			"APOTHEKE",
			"OPERATIONSSAAL",
			"CAFETERIA"
		},
		{
			"SALA GERAL",
			"SALA DE RAIO-X",
			"FARMÁCIA",
			"SALA DE OPERAÇÕES",
			"CAFETERIA"
		},
		{
			"SALA GENERAL",
			"SALA DE RAYOS X",
			"FARMACIA",
			"QUIRÓFANO",
			"CAFETERÍA"
		}
	};
	
	/**
	 * Options label; the English and French entries are identical.
	 */
	public static final String[] TEXT_OPTIONS = {
		"OPTIONS",
		"OPTIONS",
		"OPTIONEN",
		"OPÇÕES",
		"OPCIONES"
	};

	/**
	 * Help label, one entry per language.
	 */
	public static final String[] TEXT_HELP = {
		"HELP",
		"AIDE",
		"HILFE",
		"AJUDA",
		"AYUDA"
	};
	
	/**
	 * Label for adding a room, one entry per language.
	 */
	public static final String[] TEXT_ADD_ROOM = {
		"ADD ROOM",
		"AJOUTER SALLE",
		"RAUM HINZUFÜGEN",
		"ADICIONAR QUARTO",
		"AÑADIR SALA"
	};
	
	/**
	 * Label for resetting the game, paired with the confirmation lines in TEXT_RESET_MESSAGE.
	 */
	public static final String[] TEXT_RESET_GAME = {
		"RESET GAME",
		"RÉINITIALISER PARTIE",
		"SPIEL ZURÜCKSETZEN",
		"REINICIAR JOGO",
		"REINICIAR PARTIDA"
	};
	
	/**
	 * Quit label, paired with the confirmation line in TEXT_QUIT_MESSAGE.
	 */
	public static final String[] TEXT_QUIT_GAME = {
		"QUIT GAME",
		"QUITTER LA PARTIE",
		"SPIEL VERLASSEN",
		"SAIR DO JOGO",
		"ABANDONAR EL JUEGO"
	};

	/**
	 * Reset confirmation as [language][line]: two lines in English and Spanish and three in the
	 * other languages, so the line count has to be read per language.
	 */
	public static final String[][] TEXT_RESET_MESSAGE = {
		{
			"THIS WILL DELETE ALL YOUR",
			"PROGRESS. ARE YOU SURE?"
		},
		{
			"TOUTE VOTRE PROGRESSION",
			"SERA EFFACÉE.",
			"VOUS ÊTES SÛR ?"
		},
		{
			"DABEI GEHEN ALLE DEINE",
			"FORTSCHRITTE VERLOREN.",
			"FORTFAHREN?"
		},
		{
			"ISTO IRÁ APAGAR TODO O",
			"SEU PROGRESSO.",
			"TENS A CERTEZA?"
		},
		{
			"SE ELIMINARÁ TU",
			"PROGRESO. ¿ESTÁS SEGURO?"
		}
	};
	
	/**
	 * Quit confirmation in the same [language][line] shape as TEXT_RESET_MESSAGE, though every
	 * language has a single line.
	 */
	public static final String[][] TEXT_QUIT_MESSAGE = {
		{
			"ARE YOU SURE?"
		},
		{
			"VOUS ÊTES SÛR ?"
		},
		{
			"FORTFAHREN?"
		},
		{
			"TENS A CERTEZA?"
		},
		{
			"¿ESTÁS SEGURO?"
		}
	};
	
	/**
	 * Speaker names as [language][speaker], four per language. Every language row holds the same
	 * four names, and slots 0 and 3 repeat one name. The four slots cover the 0 to 3 range of
	 * values found in TUTORIAL_SPEAKER.
	 */
	public static final String[][] CHARACTER_NAMES = {
		{
			"FRANCIS",
			"OLIVIA",
			"EMMA",
			"FRANCIS"
		},
		{
			"FRANCIS",
			"OLIVIA",
			"EMMA",
			"FRANCIS"
		},
		{
			"FRANCIS",
			"OLIVIA",
			"EMMA",
			"FRANCIS"
		},
		{
			"FRANCIS",
			"OLIVIA",
			"EMMA",
			"FRANCIS"
		},
		{
			"FRANCIS",
			"OLIVIA",
			"EMMA",
			"FRANCIS"
		}
		
	};

	/**
	 * Tutorial messages as [language][message]. The English row has 60 messages, indices 0 to 59,
	 * which matches the 60 entries of TUTORIAL_SPEAKER, and slot 0 of every language row is an
	 * empty string. An index names the same message in all five rows, so adding, removing or
	 * reordering a message has to happen at the same index in every row and in TUTORIAL_SPEAKER.
	 */
	public static final String[][] TUTORIAL_DIALOG = {
		{
			"",
			"WELCOME TO OUR HOSPITAL! I HOPE YOU'LL LIKE IT HERE.",
			"I'M THE ADMINISTRATOR AND I'LL NEED YOUR ADVICE ON MAKING THIS PLACE RUN SMOOTHLY.",
			"HAVE YOU MET OUR DEAN OF MEDICINE? SHE SHOULD BE AROUND HERE...",
			"I'M HERE, I'M HERE, SORRY! SO MANY PATIENTS, SO MUCH WORK!",
			"LET'S GET RIGHT TO IT, SHALL WE?",
			"PATIENTS IN NEED OF TREATMENT WILL ARRIVE AT THE LOBBY, IT'S THE ROOM IN THE MIDDLE OF THE SCREEN.",
			"SELECT THE LOBBY NOW.",
			"SORRY, NO FREE SLOTS IN THAT ROOM! WAIT FOR A PATIENT TO LEAVE THE ROOM TO SEND IN THIS ONE.",
			"PERFECT. THE PATIENT IS FIRST IN THE LINE FOR THE GENERAL ROOM, SO HIS TREATMENT STARTS AUTOMATICALLY.",
			"THIS PATIENT DOES NOT NEED A PROCEDURE FROM THAT ROOM.",
			"THOSE ROOMS ARE NOT AVAILABLE YET, WE HOPE TO OPEN THEM UP SOON!",
			"THIS PERSON SUFFERS FROM DIZZINESS AND HEADACHE. IF THE GENERAL ROOM IS OCCUPIED, SEND THEM FOR SOME PAINKILLER TO THE PHARMACY.",
			"SPOT ON. THIS SHOULDN'T TAKE LONG...",
			"YOU CAN PRESCRIBE TREATMENTS IN ANY ORDER, BUT THE GOAL IS TO CURE PATIENTS AS SOON AS POSSIBLE.",
			"ONE AILMENT CURED, ONE TO GO - CHECK THE PATIENT'S CARD FOR THE OTHER AILMENT AND SEND HIM TO THE RIGHT PLACE FOR TREATMENT.",
			"TO DO THAT, SELECT THE ROOM THE PATIENT IS IN AND THEN SELECT HIS ICON FROM THE BAR BELOW.",
			"PERFECT, THAT PATIENT IS FULLY CURED. WE RECEIVE REPUTATION POINTS AND SOME CASH FOR EACH CURED PATIENT.",
			"ANOTHER PATIENT CURED. I HOPE THEY'LL SPREAD THE NEWS ABOUT THIS PLACE.",
			"PAY ATTENTION TO THE PATIENT STRESS LEVEL. THIS GROWS AS THEY WAIT BUT DECREASES AFTER TREATMENT, SO IT'S IMPORTANT TO CURE THEM AS SOON AS POSSIBLE.",
			"IF PATIENTS REACH FULL STRESS, THEY WILL LEAVE THE HOSPITAL ANGRY AND GIVE US BAD REPUTATION.",
			"ROOMS HAVE STRESS CAPACITY AND PATIENTS ASSIGNED TO THE ROOM ADD TO ITS TOTAL STRESS.",
			"A BAR IN THE LOWER PART OF EACH ROOM INDICATES THE STRESS LEVEL INSIDE. WHEN THE ROOM REACHES CAPACITY, YOU CAN'T ADD ANY MORE PATIENTS TO IT UNTIL YOU CURE SOME OF THEM.",
			"GOOD NEWS IS YOU CAN INCREASE THE CAPACITY LATER WITH ROOM UPGRADES.",
			"WELL DONE! LET'S CALL IT A DAY AND SEE WHAT TOMORROW BRINGS.",
			"REMEMBER TO ASSIGN PATIENTS TO ROOMS SO THAT THEY WAIT AS LITTLE AS POSSIBLE.",
			"THE MONEY WE EARNED ALLOWS US TO SET UP A SCAN ROOM. SELECT IT ON THE HOSPITAL PLAN.",
			"SELECT THE SCAN ROOM TO BUILD IT.",
			"PERFECT, THIS ALLOWS US TO HELP MORE PATIENTS ON THE SPOT.",
			"WE CAN ALSO UPGRADE THE GENERAL ROOM AND THE PHARMACY WITH MORE SEATS FOR WAITING PATIENTS, BUT WE NEED TO EARN THE MONEY FIRST.",
			"WE CAN NOW AFFORD INSTALLING A NEW SEAT IN THE GENERAL ROOM OR THE PHARMACY.",
			"SELECT THE ROOM AND THEN SELECT AN UPGRADE FROM THE LIST.",
			"PERFECT, INCREASING CAPACITY MEANS WE CAN HELP MORE PEOPLE!",
			"YOU'RE DOING GREAT HANDLING THE HOSPITAL - LET'S SEE HOW GOOD YOU ARE AT HANDLING EMERGENCIES!",
			"SWITCH TO THE MAP VIEW BY SELECTING THE MAP BUTTON IN THE LOWER RIGHT CORNER OF THE SCREEN.",
			"HI, I WORK THE DISPATCH FOR OUR AMBULANCE. I COULD USE SOME HELP.",
			"WHENEVER AN EMERGENCY OCCURS, WE HAVE TO SELECT THE AMBULANCE FROM THE GARAGE BELOW AND SEND IT TO THE RIGHT BLOCK.",
			"THE AMBULANCE CREW WILL FIND THEIR WAY, ALL YOU HAVE TO WORRY ABOUT IS TO REACT AS SOON AS POSSIBLE.",
			"EMERGENCY PATIENTS USUALLY REQUIRE FASTER TREATMENT THAN THE OTHERS. THEY WILL APPEAR IN THE END OF THE QUEUE, BUT MAKE SURE YOU TREAT THEM FIRST!",
			"OH, NO, WE KEPT A PATIENT WAITING FOR TOO LONG AND NOW HE LEFT, ANGRY.",
			"DON'T WORRY, YOU CAN'T SAVE THEM ALL.",
			"BRILLIANT, AN EMERGENCY PATIENT BROUGHT TO THE HOSPITAL SAFELY AND ON TIME!",
			"WE HAVE JUST IGNORED AN EMERGENCY CALL. THAT'S SOMETHING WE ABSOLUTELY CANNOT DO!",
			"SO CLOSE! WE'RE SO CLOSE...",
			"FINALLY, THE OR IS READY!",
			"BUY THE OPERATING ROOM?",
			"THIS IS A BIG DAY, WE CAN NOW CONDUCT OPERATIONS!",
			"I'M SURE THE PATIENTS WOULD LOVE SOME COFFEE.",
			"BUY THE CAFETERIA?",
			"COFFEE! SNACKS! FINALLY!",
			"THE BAR BELOW SHOWS PATIENTS WAITING FOR THEIR TREATMENT.",
			"YOU CAN SEE WHAT THEIR AILMENTS ARE ON THEIR CARDS - SELECT ONE TO SEE THE CARD.",
			"SELECT THE LOBBY - THE ROOM IN THE MIDDLE OF THE SCREEN.",
			"AILMENTS ARE TREATED IN THE ROOMS MATCHING THE COLOUR OF THE ICON ON THE PATIENT'S CARD.",
			"THIS PERSON SUFFERS FROM NAUSEA. SEND THEM TO THE RIGHT ROOM.",
			"NOW SELECT THE EMERGENCY ON THE MAP.",
			"SELECT THE AMBULANCE FROM THE GARAGE AND THEN SELECT THE EMERGENCY ON THE MAP.",
			"EVERY NOW AND THAN YOU CAN USE YOUR EXPERIENCE TO CALM ALL PATIENTS DOWN A LITTLE BIT, OR MOTIVATE STAFF FOR FASTER WORK.",
			"USE THE LILY BUTTON IN THE LOBBY TO DECREASE EVERYONE'S STRESS LEVEL. USE THE EXCLAMATION POINTS BUTTON TO SPEED-UP WORK.",
			"THERE'S TOO MUCH STRESS IN THAT ROOM AS IT IS, WE CAN'T ADD ANOTHER PATIENT NOW."
		},
		
		{
			"",
			"BIENVENUE DANS NOTRE HÔPITAL ! J'ESPÈRE QUE VOUS VOUS PLAIREZ ICI.",
			"JE SUIS L'ADMINISTRATEUR ET J'AI BESOIN DE VOS CONSEILS POUR DIRIGER CET ENDROIT.",
			"AVEZ-VOUS FAIT LA CONNAISSANCE DE LA DOYENNE DE NOTRE FACULTÉ DE MÉDECINE ? ELLE NE DEVRAIT PAS ÊTRE LOIN...",
			"JE SUIS LÀ, JE SUIS LÀ, DÉSOLÉE ! BEAUCOUP DE PATIENTS, BEAUCOUP DE TRAVAIL !",
			"ET SI NOUS NOUS Y METTIONS TOUT DE SUITE ?",
			"LES PATIENTS QUI DOIVENT ÊTRE SOIGNÉS ARRIVERONT DANS LE HALL. C'EST LA SALLE QUI EST AU CENTRE DE L'ÉCRAN.",
			"SÉLECTIONNEZ LE HALL MAINTENANT.",
			"DÉSOLÉ, AUCUN COMPARTIMENT LIBRE DANS CETTE SALLE ! ATTENDEZ QU'UN PATIENT QUITTE LA SALLE POUR Y FAIRE ENTRER CELUI-CI.",
			"PARFAIT. LE PATIENT SE TROUVE DANS LA QUEUE DES SOINS GÉNÉRAUX, ALORS SON TRAITEMENT COMMENCERA AUTOMATIQUEMENT.",
			"CE PATIENT N'A PAS BESOIN DES SOINS PRODIGUÉS DANS CETTE SALLE.",
			"CES SALLES NE SONT PAS ENCORE DISPONIBLES. NOUS ESPÉRONS LES OUVRIR BIENTÔT !",
			"CETTE PERSONNE SOUFFRE DE VERTIGES ET DE MAUX DE TÊTE. SI LA SALLE DES SOINS GÉNÉRAUX EST PRISE, ENVOYEZ-LA À LA PHARMACIE POUR LUI PRESCRIRE DES ANALGÉSIQUES.",
			"BIEN. ÇA NE DEVRAIT PAS ÊTRE LONG...",
			"VOUS POUVEZ PRODIGUER DES SOINS DANS L'ORDRE QUE VOUS VOULEZ, MAIS LE BUT EST DE SOIGNER LES PATIENTS LE PLUS VITE POSSIBLE.",
			"UNE MALADIE DE SOIGNÉE, PASSONS À LA SUIVANTE. REGARDEZ LA CARTE DU PATIENT POUR VOIR DE QUELLE AUTRE MALADIE IL SOUFFRE ET ENVOYEZ-LE AU BON ENDROIT.",
			"POUR CE FAIRE, SÉLECTIONNEZ LA SALLE DANS LAQUELLE SE TROUVE LE PATIENT, PUIS SÉLECTIONNEZ SON ICÔNE SUR LA BARRE EN DESSOUS.",
			"PARFAIT, CE PATIENT EST COMPLÈTEMENT GUÉRI. NOUS RECEVONS DES POINTS DE RÉPUTATION ET DE L'ARGENT POUR CHAQUE PATIENT GUÉRI.",
			"UN PATIENT DE SOIGNÉ DE PLUS. J'ESPÈRE QU'ILS PARLERONT DE CET ENDROIT AUTOUR D'EUX.",
			"FAITES ATTENTION AU NIVEAU DE STRESS DES PATIENTS. IL AUGMENTE PENDANT QU'ILS ATTENDENT MAIS DIMINUE APRÈS LE TRAITEMENT, ALORS IL EST IMPORTANT DE LES SOIGNER AUSSI VITE QUE POSSIBLE.",
			"SI LE NIVEAU DE STRESS DES PATIENTS ATTEINT AU MAXIMUM, ILS QUITTERONT L'HÔPITAL EN COLÈRE ET NOUS DONNERONT MAUVAISE RÉPUTATION.",
			"LES SALLES SONT LIMITÉES À UN CERTAIN NIVEAU DE STRESS ET LES PATIENTS QUI Y SONT ENVOYÉS AJOUTENT DU STRESS SUPPLÉMENTAIRE.",
			"LE NIVEAU DE STRESS DE CHAQUE SALLE EST REPRÉSENTÉ PAR UNE BARRE EN-DESSOUS DE CELLE-CI. QUAND UNE SALLE ATTEINT SA LIMITE, VOUS NE POUVEZ PLUS Y AJOUTER DE PATIENTS AVANT D'EN SOIGNER CERTAINS.",
			"LA BONNE NOUVELLE, C'EST QUE PLUS TARD VOUS POURREZ AUGMENTER LA LIMITE EN AMÉLIORANT LES SALLES.",
			"BIEN JOUÉ ! RESTONS-EN LÀ POUR AUJOURD'HUI, NOUS VERRONS CE QUE DEMAIN NOUS RÉSERVE.",
			"RAPPELEZ-VOUS D'ENVOYER LES PATIENTS DANS DES SALLES POUR QU'ILS ATTENDENT LE MOINS LONGTEMPS POSSIBLE.",
			"L'ARGENT QUE NOUS AVONS GAGNÉ NOUS PERMET DE CONSTRUIRE UNE SALLE DE RADIOLOGIE. SÉLECTIONNEZ-LA SUR LE PLAN DE L'HÔPITAL.",
			"SÉLECTIONNEZ VUE HÔPITAL POUR LA CONSTRUIRE.",
			"PARFAIT, CELA NOUS PERMET D'AIDER PLUS DE PATIENTS SUR PLACE.",
			"NOUS POUVONS AUSSI AMÉLIORER LES SOINS GÉNÉRAUX ET LA PHARMACIE EN AJOUTANT DES SIÈGES POUR LES PATIENTS QUI ATTENDENT, MAIS NOUS DEVONS D'ABORD GAGNER DE L'ARGENT.",
			"NOUS POUVONS MAINTENANT NOUS PERMETTRE D'INSTALLER UN NOUVEAU SIÈGE DANS LES SOINS GÉNÉRAUX OU LA PHARMACIE.",
			"SÉLECTIONNEZ LA SALLE, PUIS UNE AMÉLIORATION DE LA LISTE.",
			"PARFAIT, EN AUGMENTANT NOTRE CAPACITÉ D'ACCUEIL NOUS POUVONS SOIGNER PLUS DE GENS !",
			"VOUS VOUS DÉBROUILLEZ BIEN À GÉRER L'HÔPITAL. VOYONS SI VOUS PARVENEZ À GÉRER LES URGENCES !",
			"PASSEZ À LA VUE CARTE EN SÉLECTIONNANT LE BOUTON DE LA CARTE EN BAS À DROITE DE L'ÉCRAN.",
			"BONJOUR, JE SUIS CHARGÉ D'ENVOYER NOTRE AMBULANCE SUR LE TERRAIN. JE NE DIRAIS PAS NON À UN PEU D'AIDE !",
			"À CHAQUE FOIS QU'IL Y A UNE URGENCE, NOUS DEVONS SÉLECTIONNER L'AMBULANCE, QUI SE TROUVE DANS LE GARAGE EN DESSOUS, ET L'ENVOYER AU BON PÂTÉ DE MAISONS.",
			"LES AMBULANCIERS SE RENDRONT AUTOMATIQUEMENT SUR LES LIEUX. VOUS DEVEZ JUSTE RÉAGIR RAPIDEMENT.",
			"LES PATIENTS TRANSPORTÉS EN URGENCE REQUIÈRENT GÉNÉRALEMENT D'ÊTRE SOIGNÉS PLUS RAPIDEMENT QUE LES AUTRES. ILS APPARAITRONT À LA FIN DE LA QUEUE, MAIS ASSUREZ-VOUS DE LES SOIGNER EN PREMIER !",
			"OH, NON ! NOUS AVONS FAIT ATTENDRE UN PATIENT TROP LONGTEMPS, ALORS IL EST PARTI EN COLÈRE.",
			"NE VOUS EN FAITES PAS, VOUS NE POUVEZ PAS TOUS LES SAUVER.",
			"SUPER ! UN PATIENT QUI DEVAIT ÊTRE SOIGNÉ EN URGENCE EST ARRIVÉ À L'HÔPITAL SAIN ET SAUF À TEMPS !",
			"NOUS VENONS D'IGNORER UN APPEL D'URGENCE. C'EST UNE CHOSE QUE NOUS NE DEVONS ABSOLUMENT PAS FAIRE !",
			"NOUS Y SOMMES PRESQUE...",
			"LA SALLE D'OPÉRATION EST ENFIN PRÊTE !",
			"ACHETER LA SALLE D'OPÉRATION ?",
			"C'EST UN GRAND JOUR, NOUS POUVONS MAINTENANT RÉALISER DES OPÉRATIONS !",
			"LES PATIENTS APPRÉCIERAIENT CERTAINEMENT UN BON CAFÉ.",
			"ACHETER LA CAFÉTÉRIA ?",
			"DU CAFÉ ! DES EN-CAS ! ENFIN !",
			"CETTE BARRE EN DESSOUS MONTRE LES PATIENTS QUI ATTENDENT LEUR TRAITEMENT.",
			"VOUS POUVEZ VOIR DE QUELLE MALADIE ILS SOUFFRENT EN REGARDANT LEUR CARTE. SÉLECTIONNEZ-EN UNE POUR LA LIRE.",
			"SÉLECTIONNEZ LE HALL. C'EST LA SALLE AU CENTRE DE L'ÉCRAN.",
			"LES MALADIES SONT SOIGNÉES DANS LES SALLES DONT LA COULEUR DE L'ICÔNE CORRESPOND À CELLE DE LA CARTE DU PATIENT.",
			"CETTE PERSONNE SOUFFRE DE NAUSÉES. ENVOYEZ-LA DANS LA BONNE SALLE.",
			"MAINTENANT SÉLECTIONNEZ L'URGENCE SUR LA CARTE.",
			"SÉLECTIONNEZ L'AMBULANCE DANS LE GARAGE, PUIS L'URGENCE SUR LA CARTE.",
			"DE TEMPS À AUTRE, VOUS POUVEZ UTILISER VOTRE EXPÉRIENCE POUR CALMER LÉGÈREMENT TOUS LES PATIENTS OU MOTIVER LE PERSONNEL POUR QU'IL TRAVAILLE PLUS VITE.",
			"UTILISEZ LE BOUTON DU LYS DANS LE HALL POUR RÉDUIRE LE NIVEAU DE STRESS GÉNÉRAL. UTILISEZ LE BOUTON DES POINTS D'EXCLAMATION POUR ACCÉLÉRER LE TRAVAIL.",
			"IL Y A TROP DE STRESS DANS CETTE SALLE. ON NE PEUT PAS AJOUTER DE PATIENTS POUR L'INSTANT."
		},
		
		{
			"",
			"WILLKOMMEN IN UNSEREM KRANKENHAUS! ICH HOFFE, DIR GEFÄLLT ES HIER.",
			"ICH LEITE ES UND BRAUCHE DEINE HILFE, UM DEN BETRIEB REIBUNGSLOS ZU ORGANISIEREN.",
			"KENNST DU UNSERE MEDIZIN-DEKANIN SCHON? SIE SOLLTE HIER IRGENDWO SEIN ...",
			"HIER, ICH BIN HIER! TUT MIR LEID, HIER IST SO VIEL ZU TUN!",
			"DANN FANGEN WIR GLEICH AN, ODER?",
			"PATIENTEN, DIE EINE BEHANDLUNG BENÖTIGEN, KOMMEN IM EMPFANGSBEREICH, DEM RAUM IN DER BILDSCHIRMMITTE, AN.",
			"WÄHLE DEN EMPFANGSBEREICH JETZT AUS.",
			"TUT MIR LEID, HIER IST KEIN ZEITFENSTER MEHR FREI. WARTE, BIS EIN PATIENT DEN RAUM VERLÄSST, UM DIESEN HINEINZUSCHICKEN.",
			"SEHR GUT. DER PATIENT IST IM ALLGEMEINRAUM ALS NÄCHSTER DRAN, SEINE BEHANDLUNG BEGINNT AUTOMATISCH.",
			"DIESER PATIENT BENÖTIGT KEINE BEHANDLUNG IN DIESEM RAUM.",
			"DIESE RÄUME SIND NOCH NICHT VERFÜGBAR. WIR HOFFEN, SIE BALD ÖFFNEN ZU KÖNNEN!",
			"DIESER PATIENT HAT SCHWINDELGEFÜHLE UND KOPFSCHMERZEN. SCHICKE IHN IN DIE APOTHEKE, UM SCHMERZTABLETTEN ZU BEKOMMEN, WENN DER ALLGEMEINRAUM BELEGT IST.",
			"INS SCHWARZE GETROFFEN. DAS HIER SOLLTE NICHT LANGE DAUERN ...",
			"DU KANNST BEHANDLUNGEN IN BELIEBIGER REIHENFOLGE VERORDNEN, ABER DAS ZIEL IST ES, PATIENTEN SO SCHNELL WIE MÖGLICH ZU KURIEREN.",
			"BLEIBT NOCH EINES. SIEH IN DER PATIENTENAKTE NACH, WAS DAS ANDERE LEIDEN IST, UND SCHICKE DEN PATIENTEN ZUR RICHTIGEN BEHANDLUNG.",
			"WÄHLE DAFÜR DEN RAUM, IN DEM SICH DER PATIENT BEFINDET, UND DANN SEIN SYMBOL AUS DER LEISTE UNTEN.",
			"PERFEKT, DER PATIENT IST WIEDER GESUND. FÜR JEDEN KURIERTEN PATIENTEN ERHALTEN WIR ANSEHENSPUNKTE UND GELD.",
			"EIN WEITERER PATIENT IST WIEDER GESUND. ICH HOFFE, SIE EMPFEHLEN UNS WEITER.",
			"BEHALTE DEN STRESS-LEVEL DER PATIENTEN IM AUGE. DIESER STEIGT, WÄHREND SIE WARTEN, UND SINKT NACH DER BEHANDLUNG. ES IST ALSO WICHTIG, SICH SCHNELLSTMÖGLICH UM SIE ZU KÜMMERN.",
			"WENN DER STRESS-LEVEL MAXIMALE ERREICHT, WERDEN SIE DAS KRANKENHAUS WÜTEND VERLASSEN UND UNSER ANSEHEN SCHÄDIGEN.",
			"BEHANDLUNGSRÄUME HABEN EINE STRESSGRENZE UND PATIENTEN IN EINEM RAUM ERHÖHEN DEN GESAMTSTRESS DARIN.",
			"EIN BALKEN IM UNTEREN BEREICH DER RÄUME ZEIGT DEN STRESS-LEVEL DARIN AN. WENN DIE MAXIMALE KAPAZITÄT EINES RAUMES ERREICHT IST, KANNST DU ERST WIEDER PATIENTEN DORTHIN SCHICKEN, WENN ANDERE BEHANDELT WURDEN.",
			"DIE GUTE NACHRICHT: DU KANNST DIE KAPAZITÄTEN SPÄTER MIT RAUM-UPGRADES ERHÖHEN.",
			"SEHR GUT! MACHEN WIR FEIERABEND FÜR HEUTE. MAL SEHEN, WAS DER NÄCHSTE TAG BRINGT.",
			"DENKE DARAN, PATIENTEN IN RÄUME ZU SCHICKEN, DAMIT IHRE WARTEZEIT SO KURZ WIE MÖGLICH IST.",
			"MIT DEM VERDIENTEN GELD KÖNNEN WIR EINEN UNTERSUCHUNGSRAUM EINRICHTEN. WÄHLE IHN AUF DEM PLAN AUS.",
			"WÄHLE DEN UNTERSUCHUNGSRAUM AUS, UM IHN ZU BAUEN.",
			"SEHR GUT, SO KÖNNEN WIR MEHR PATIENTEN DIREKT HELFEN.",
			"WIR KÖNNEN AUCH DEN ALLGEMEINRAUM UND DIE APOTHEKE MIT MEHR SITZEN FÜR WARTENDE PATIENTEN UPGRADEN, ABER WIR MÜSSEN DAS GELD ERST VERDIENEN.",
			"WIR KÖNNEN UNS NUN EINEN WEITEREN SITZPLATZ IM ALLGEMEINRAUM ODER IN DER APOTHEKE LEISTEN.",
			"WÄHLE DEN RAUM UND DANN EIN UPGRADE AUS DER LISTE AUS.",
			"SEHR GUT, MEHR KAPAZITÄT BEDEUTET, DASS WIR MEHR MENSCHEN HELFEN KÖNNEN!",
			"DU SCHLÄGST DICH IM KRANKENHAUSBETRIEB SEHR GUT. MAL SEHEN, WIE DU MIT NOTFÄLLEN UMGEHEN KANNST.",
			"WECHSLE ZUR KARTENANSICHT, INDEM DU DIE KARTEN-SCHALTFLÄCHE IN DER UNTEREN RECHTEN BILDSCHIRMECKE WÄHLST.",
			"HALLO, ICH KOORDINIERE DIE KRANKENWAGENEINSÄTZE. ICH KÖNNTE ETWAS HILFE GEBRAUCHEN.",
			"WENN EIN NOTRUF EINGEHT, MÜSSEN WIR DEN KRANKENWAGEN UNTEN IN DER GARAGE AUSWÄHLEN UND IHN ZUM RICHTIGEN BLOCK SCHICKEN.",
			"DIE SANITÄTER FINDEN DEN WEG, DU MUSST NUR SO SCHNELL WIE MÖGLICH REAGIEREN.",
			"NOTFALLPATIENTEN MÜSSEN IN DER REGEL SCHNELLER BEHANDELT WERDEN ALS ANDERE. SIE ERSCHEINEN AM ENDE DER SCHLANGE, ABER DU SOLLTEST DICH ZUERST UM SIE KÜMMERN!",
			"OH NEIN, EIN PATIENT MUSSTE ZU LANGE WARTEN. JETZT IST ER WÜTEND GEGANGEN.",
			"MACH DIR KEINE SORGEN, DU KANNST NICHT ALLEN HELFEN.",
			"SEHR GUT, EIN NOTFALLPATIENT WURDE SICHER UND RECHTZEITIG EINGELIEFERT.",
			"WIR HABEN GERADE EINEN NOTRUF IGNORIERT. DAS DARF NICHT PASSIEREN!",
			"WIR SIND NAH DRAN! SO NAH DRAN ...",
			"ENDLICH, DER OP IST FERTIG!",
			"DEN OPERATIONSSAAL KAUFEN?",
			"HEUTE IST EIN GROSSER TAG, AB SOFORT KÖNNEN WIR OPERATIONEN DURCHFÜHREN!",
			"DIE PATIENTEN WÜRDEN SICHER GERNE KAFFEE TRINKEN.",
			"DIE CAFETERIA KAUFEN?",
			"KAFFEE! SNACKS! ENDLICH!",
			"DIE LEISTE UNTEN ZEIGT DIE PATIENTEN AN, DIE AUF IHRE BEHANDLUNG WARTEN.",
			"IN IHRER AKTE SIEHST DU, WORAN SIE LEIDEN. WÄHLE EINE AUS, UM SIE ANZUZEIGEN.",
			"WÄHLE DEN EMPFANGSBEREICH AUS -- DEN RAUM IN DER BILDSCHIRMMITTE.",
			"DIE SYMBOLFARBE IN DER PATIENTENAKTE GIBT AN, IN WELCHEN RÄUMEN DIE LEIDEN DER PATIENTEN BEHANDELT WERDEN.",
			"DIESER PATIENT LEIDET UNTER ÜBELKEIT. SCHICKE IHN IN DEN RICHTIGEN RAUM.",
			"WÄHLE NUN DEN NOTFALL AUF DER KARTE AUS.",
			"WÄHLE DEN KRANKENWAGEN AUS DER GARAGE UND DANN DEN NOTFALL AUF DER KARTE AUS.",
			"HIN UND WIEDER KANNST DU DEINE ERFAHRUNG NUTZEN, UM ALLE PATIENTEN ETWAS ZU BERUHIGEN ODER UM MITARBEITER ZU MOTIVIEREN, DAMIT SIE SCHNELLER ARBEITEN.",
			"BENUTZE DIE LILIEN-SCHALTFLÄCHE IM EMPFANGSBEREICH, UM DEN ALLGEMEINEN STRESS-LEVEL ZU SENKEN. VERWENDE DIE AUSRUFEZEICHEN-SCHALTFLÄCHE, UM DIE ARBEIT ZU BESCHLEUNIGEN.",
			"IN DIESEM RAUM IST DER STRESS-LEVEL SCHON ZU HOCH, WIR KÖNNEN KEINEN WEITEREN PATIENTEN HINEINLASSEN."
		},
		
		{
			"",
			"BEM-VINDO AO NOSSO HOSPITAL! ESPERAMOS QUE GOSTES DISTO.",
			"SOU O ADMINISTRADOR E PRECISO DO TEU CONSELHO PARA GERIR ESTE SÍTIO SEM PROBLEMAS.",
			"JÁ CONHECES A NOSSA DECANA DE MEDICINA? ELA DEVE ESTAR POR AQUI...",
			"ESTOU AQUI, ESTOU AQUI, DESCULPEM! TANTOS DOENTES, TANTO TRABALHO!",
			"VAMOS AO QUE INTERESSA, SIM?",
			"OS PACIENTES QUE NECESSITAM DE TRATAMENTO IRÃO CHEGAR AO CORREDOR, É O QUARTO NO MEIO DO ECRÃ.",
			"SELECCIONA O CORREDOR AGORA.",
			"LAMENTAMOS, NÃO HÁ RANHURAS LIVRES NESTA SALA! ESPERA QUE UM PACIENTE ABANDONE A SALA PARA ENVIAR ESTE.",
			"PERFEITO. O PACIENTE É O PRIMEIRO NA FILA PARA A SALA GERAL, PELO QUE O SEU TRATAMENTO É INICIADO AUTOMATICAMENTE.",
			"ESTE PACIENTE NÃO PRECISA DE SER TRATADO NAQUELA SALA.",
			"ESTAS SALAS AINDA NÃO ESTÃO DISPONÍVEIS, ESPERAMOS ABRI-LAS EM BREVE!",
			"ESTA PESSOA TEM TONTURAS E DORES DE CABEÇA. SE A SALA GERAL ESTIVER OCUPADA, ENVIA-OS PARA A FARMÁCIA PARA RECEBEREM COMPRIMIDOS PARA AS DORES.",
			"É ISTO MESMO. NÃO DEVE DEMORAR MUITO...",
			"PODES RECEITAR TRATAMENTOS POR QUALQUER ORDEM, MAS O OBJECTIVO É CURAR PACIENTES O MAIS RAPIDAMENTE POSSÍVEL.",
			"UM JÁ ESTÁ, FALTA OUTRO - VERIFICA A FICHA DO PACIENTE PARA A OUTRA DOENÇA E ENVIÁ-O PARA O LUGAR CERTO PARA SER TRATADO.",
			"PARA FAZER ISSO, SELECCIONA A SALA ONDE ESTÁ O PACIENTE E, EM SEGUIDA, SELECCIONA O SEU ÍCONE NA BARRA ABAIXO.",
			"PERFEITO, O PACIENTE ESTÁ COMPLETAMENTE CURADO. RECEBEMOS PONTOS DE REPUTAÇÃO E ALGUM DINHEIRO PARA CADA PACIENTE CURADO.",
			"OUTRO PACIENTE CURADO. ESPERO QUE ESPALHEM A NOTÍCIA SOBRE ESTE LUGAR.",
			"PRESTA ATENÇÃO AO NÍVEL DE STRESS DO PACIENTE. ISTO CRESCE À MEDIDA QUE ELES ESPERAM, MAS DIMINUI APÓS O TRATAMENTO, POR ISSO É IMPORTANTE QUE OS CURES O MAIS RAPIDAMENTE POSSÍVEL.",
			"SE OS PACIENTES ATINGIREM MÁXIMO DE STRESS, VÃO SAIR FURIOSOS DO HOSPITAL E DAR-NOS MÁ REPUTAÇÃO.",
			"AS SALAS TÊM CAPACIDADE DE STRESS E PACIENTES DESIGNADOS PARA A SALA AUMENTA O STRESS TOTAL.",
			"UMA BARRA NA PARTE INFERIOR DE CADA SALA INDICA O NÍVEL DE STRESS. QUANDO A SALA ATINGE A CAPACIDADE MÁXIMA, NÃO PODES ADICIONAR MAIS PACIENTES ATÉ CURAR ALGUNS.",
			"A BOA NOTÍCIA É QUE PODES AUMENTAR A CAPACIDADE MAIS TARDE, COM UPGRADES DE QUARTOS.",
			"BOA! VAMOS DAR O SERVIÇO DE HOJE POR TERMINADO E VER O QUE ACONTECE AMANHÃ.",
			"NÃO TE ESQUEÇAS DE ATRIBUIR PACIENTES A SALAS PARA QUE ESPEREM O MENOS TEMPO POSSÍVEL.",
			"O DINHEIRO QUE GANHAMOS PERMITE-NOS MONTAR UMA SALA DE ANÁLISES. SELECCIONA-O NO PLANO DO HOSPITAL.",
			"SELECCIONA SALA DE ANÁLISES PARA CRIAR UMA.",
			"PERFEITO, ISSO PERMITE-NOS AJUDAR MAIS PACIENTES NO LOCAL.",
			"TAMBÉM PODE ACTUALIZAR A SALA GERAL E A FARMÁCIA COM MAIS LUGARES SENTADOS PARA PACIENTES À ESPERA, MAS TEMOS DE GANHAR DINHEIRO EM PRIMEIRO LUGAR.",
			"PODEMOS AGORA PAGAR A INSTALAÇÃO DE UM NOVO LUGAR NA SALA GERAL OU NA FARMÁCIA.",
			"SELECCIONA A SALA E DEPOIS SELECCIONA UM UPGRADE DA LISTA.",
			"PERFEITO, O AUMENTO DA CAPACIDADE SIGNIFICA QUE PODEMOS AJUDAR MAIS PESSOAS!",
			"ESTÁS A FAZER UM BELO TRABALHO DE GESTÃO - VAMOS VER SE ÉS IGUALMENTE BOM A TRATAR DE URGÊNCIAS!",
			"MUDA PARA A VISUALIZAÇÃO MAPA, SELECCIONANDO O BOTÃO MAPA NO CANTO INFERIOR DIREITO DO ECRÃ.",
			"OLÁ, EU TRABALHO NA NOSSA AMBULÂNCIA. PRECISO DE UMA MÃOZINHA.",
			"SEMPRE QUE OCORRE UMA EMERGÊNCIA, TEMOS DE SELECCIONAR A AMBULÂNCIA DA GARAGEM ABAIXO E ENVIÁ-LA PARA O BLOCO ADEQUADO.",
			"O PESSOAL DA AMBULÂNCIA SABE O CAMINHO, TUDO O QUE TENS DE FAZER É REAGIR O MAIS RAPIDAMENTE POSSÍVEL.",
			"OS PACIENTES DE URGÊNCIA GERALMENTE REQUEREM UM TRATAMENTO MAIS RÁPIDO DO QUE OS OUTROS. IRÃO APARECER NO FINAL DA FILA, MAS CERTIFIQUE-SE DE OS TRATAR PRIMEIRO!",
			"OH, NÃO, DEIXAMOS UM PACIENTE À ESPERA DURANTE MUITO TEMPO E AGORA ELE FOI EMBORA, MUITO ZANGADO.",
			"NÃO TE PREOCUPES, NÃO PODES SALVÁ-LOS TODOS.",
			"FIXE, UM DOENTE DE URGÊNCIA É LEVADO PARA O HOSPITAL DE FORMA SEGURA E A TEMPO!",
			"ACABAMOS DE IGNORAR UMA CHAMADA DE URGÊNCIA. NÃO PODEMOS TORNAR A REPETIR, DE FORMA ALGUMA!",
			"QUASE! ESTAMOS QUASE...",
			"FINALMENTE, A SO ESTÁ PRONTA!",
			"COMPRAR A SALA DE OPERAÇÕES?",
			"QUE GRANDE DIA, PODEMOS FAZER OPERAÇÕES!",
			"TENHO A CERTEZA QUE OS PACIENTES IRÃO ADORAR O CAFÉ.",
			"COMPRAR A CAFETERIA?",
			"CAFÉ! SNACKS! ATÉ QUE ENFIM!",
			"A BARRA EM BAIXO MOSTRA OS PACIENTES À ESPERA DE RESPECTIVO TRATAMENTO.",
			"PODES VER QUAIS SÃO AS SUAS DOENÇAS NAS SUAS FICHAS - SELECCIONA UM PARA VER A FICHA.",
			"SELECCIONA O CORREDOR - A SALA NO MEIO DO ECRÃ.",
			"AS DOENÇAS SÃO TRATADAS NOS QUARTOS QUE CORRESPONDEM À COR DO ÍCONE NA FICHA DO PACIENTE.",
			"ESTA PESSOA SOFRE DE NÁUSEA. ENVIA-A PARA A SALA ADEQUADA.",
			"AGORA ESCOLHE A EMERGÊNCIA NO MAPA.",
			"SELECCIONA A AMBULÂNCIA DA GARAGEM E DEPOIS SELECCIONA A EMERGÊNCIA NO MAPA.",
			"DE VEZ EM QUANDO VAIS TER DE USAR A TUA EXPERIÊNCIA PARA ACALMAR TODOS OS PACIENTES, OU MOTIVAR OS FUNCIONÁRIOS PARA TRABALHAREM MAIS DEPRESSA.",
			"USA O BOTÃO DO LÍRIO NO CORREDOR PARA REDUZIR O NÍVEL DE STRESS DE TODOS. USA OS PONTOS DE EXCLAMAÇÃO PARA ACELERAR O TRABALHO.",
			"JÁ HÁ MUITO STRESS NESTA SALA, NÃO PODEMOS ADICIONAR OUTRO PACIENTE AGORA."
		},
		
		{
			"",
			"¡NUESTRO HOSPITAL TE DA LA BIENVENIDA! ESPERO QUE TE GUSTE.",
			"SOY EL ADMINISTRADOR Y NECESITO QUE ME ACONSEJES SOBRE CÓMO GESTIONAR ESTE LUGAR.",
			"¿HAS CONOCIDO A LA DECANA DE NUESTRA FACULTAD DE MEDICINA? DEBERÍA ESTAR POR AQUÍ.",
			"¡ESTOY AQUÍ! PERDÓN, ES QUE TANTOS PACIENTES DAN MUCHO TRABAJO...",
			"MANOS A LA OBRA, ¿DE ACUERDO?",
			"LOS PACIENTES QUE NECESITAN TRATAMIENTO LLEGAN AL VESTÍBULO, QUE ES LA SALA SITUADA EN EL CENTRO DE LA PANTALLA.",
			"SELECCIONA EL VESTÍBULO.",
			"LO SIENTO, PERO NO QUEDA SITIO EN ESA SALA. ESPERA A QUE SE MARCHE UN PACIENTE PARA ENVIAR A OTRO.",
			"MUY BIEN. EL PACIENTE ES EL PRIMERO DE LA COLA EN LA SALA GENERAL, ASÍ QUE EL TRATAMIENTO COMIENZA DE MANERA AUTOMÁTICA.",
			"EL PACIENTE NO NECESITA NINGÚN TRATAMIENTO DE ESA SALA.",
			"ESAS SALAS TODAVÍA NO ESTÁN DISPONIBLES. ESPERAMOS PODER ABRIRLAS PRONTO.",
			"ESTA PERSONA TIENE MAREOS Y JAQUECAS. SI LA SALA GENERAL ESTÁ OCUPADA, MÁNDALA A LA FARMACIA A POR UN ANALGÉSICO.",
			"ESTUPENDO. NO CREO QUE TARDE MUCHO...",
			"PUEDES ASIGNAR TRATAMIENTOS EN CUALQUIER ORDEN, PERO EL OBJETIVO CONSISTE EN CURAR A LOS PACIENTES LO ANTES POSIBLE.",
			"UNA ENFERMEDAD CURADA, FALTA OTRA. COMPRUEBA EL EXPEDIENTE DEL PACIENTE PARA VER QUÉ MÁS LE PASA Y ENVIARLO A LA SALA ADECUADA.",
			"PARA ELLO, SELECCIONA LA SALA EN LA QUE ESTÁ EL PACIENTE Y ELIGE SU ICONO DE LA BARRA DE DEBAJO.",
			"PERFECTO, EL PACIENTE YA ESTÁ CURADO DEL TODO. POR CADA PACIENTE CURADO, RECIBIMOS PUNTOS DE REPUTACIÓN Y DINERO.",
			"OTRO PACIENTE CURADO. ESPERO QUE HABLE BIEN DE NOSOTROS A SUS CONOCIDOS.",
			"VIGILA EL NIVEL DE ESTRÉS DE LOS PACIENTES. VA AUMENTANDO MIENTRAS ESPERAN, PERO DISMINUYE DESPUÉS DE TRATARLOS, ASÍ QUE ES IMPORTANTE CURARLOS LO ANTES POSIBLE.",
			"SI EL NIVEL DE ESTRÉS DE UN PACIENTE ALCANZA EL MÁXIMO, SE MARCHARÁ ENFADADO Y PERJUDICARÁ NUESTRA REPUTACIÓN.",
			"LAS SALAS TIENEN UNA CAPACIDAD DETERMINADA DE ESTRÉS. EL ESTRÉS DE LOS PACIENTES ASIGNADOS A LA SALA CONTRIBUYE A LA CAPACIDAD DE ESTRÉS DE LA MISMA.",
			"LA BARRA EN LA PARTE INFERIOR DE CADA SALA INDICA SU NIVEL DE ESTRÉS. CUANDO LA CAPACIDAD DE ESTRÉS DE LA SALA ALCANCE EL NIVEL MÁXIMO, NO PODRÁS ENVIAR MÁS PACIENTES HASTA QUE CURES A ALGUNOS.",
			"LO BUENO ES QUE PUEDES AUMENTAR LA CAPACIDAD DE ESTRÉS DE LA SALA CON MEJORAS.",
			"¡MUY BIEN! DEJÉMOSLO POR HOY. MAÑANA SERÁ OTRO DÍA.",
			"RECUERDA ASIGNAR LOS PACIENTES A LAS SALAS PARA QUE ESPEREN EL MENOR TIEMPO POSIBLE.",
			"CON EL DINERO QUE HEMOS GANADO, PODEMOS CREAR UNA SALA DE ESCÁNER. SELECCIÓNALA EN EL PLANO DEL HOSPITAL.",
			"SELECCIONA LA SALA DE ESCÁNER PARA CONSTRUIRLA.",
			"ESTUPENDO, YA PODEMOS AYUDAR A MÁS PACIENTES AL MOMENTO.",
			"TAMBIÉN PODEMOS MEJORAR LA SALA GENERAL Y LA FARMACIA Y PONER MÁS ASIENTOS PARA LOS PACIENTES, PERO PRIMERO TENEMOS QUE GANAR DINERO.",
			"AHORA YA PODEMOS PERMITIRNOS INSTALAR MÁS ASIENTOS EN LA SALA GENERAL O EN LA FARMACIA.",
			"SELECCIONA LA SALA Y, A CONTINUACIÓN, ELIGE UNA MEJORA DE LA LISTA.",
			"ESTUPENDO, AL AUMENTAR LA CAPACIDAD PODEMOS AYUDAR A MÁS PACIENTES.",
			"ESTÁS GESTIONANDO EL HOSPITAL MUY BIEN. ¡A VER QUÉ TAL SE TE DAN LAS EMERGENCIAS!",
			"CAMBIA A LA VISTA DE MAPA SELECCIONANDO EL BOTÓN DEL MAPA EN LA PARTE INFERIOR DERECHA DE LA PANTALLA.",
			"¡HOLA! ESTOY A CARGO DE ENVIAR LAS AMBULANCIAS Y ME VENDRÍA BIEN ALGO DE AYUDA.",
			"CUANDO SE PRODUCE UNA EMERGENCIA, TENEMOS QUE SELECCIONAR UNA AMBULANCIA DEL GARAJE DE DEBAJO Y ENVIARLA AL BLOQUE ADECUADO.",
			"LOS EMPLEADOS DE LA AMBULANCIA ENCONTRARÁN LA MANERA DE LLEGAR. TÚ SOLO TE TIENES QUE PREOCUPAR DE REACCIONAR LO ANTES POSIBLE.",
			"LOS PACIENTES CON EMERGENCIAS SUELEN NECESITAR TRATAMIENTO ANTES QUE LOS DEMÁS. IRÁN AL FINAL DE LA COLA, ¡PERO ASEGÚRATE DE TRATARLOS LOS PRIMEROS!",
			"¡OH, NO! HEMOS TENIDO A UN PACIENTE ESPERANDO DEMASIADO RATO Y SE HA MARCHADO ENFADADO.",
			"NO TE PREOCUPES, NO PUEDES SALVARLOS A TODOS.",
			"¡MUY BIEN! ¡HAS CONSEGUIDO LLEVAR A UN PACIENTE CON UNA EMERGENCIA AL HOSPITAL A SALVO Y A TIEMPO!",
			"ACABAMOS DE IGNORAR UNA LLAMADA DE EMERGENCIA. ¡ESO NO SE PUEDE HACER!",
			"¡YA FALTA POCO!",
			"¡EL QUIRÓFANO POR FIN ESTÁ LISTO!",
			"¿COMPRAR EL QUIRÓFANO?",
			"HOY ES UN GRAN DÍA. ¡YA PODEMOS REALIZAR OPERACIONES!",
			"SEGURO QUE A LOS PACIENTES LES APETECE UN CAFÉ.",
			"¿COMPRAR LA CAFETERÍA?",
			"¡CAFÉ Y APERITIVOS! ¡POR FIN!",
			"LA BARRA DE DEBAJO MUESTRA A LOS PACIENTES QUE ESPERAN TRATAMIENTO.",
			"SUS EXPEDIENTES INDICAN LO QUE LES PASA. SELECCIONA UNO PARA VER EL EXPEDIENTE.",
			"SELECCIONA EL VESTÍBULO, LA SALA DEL CENTRO DE LA PANTALLA.",
			"LAS ENFERMEDADES SE TRATAN EN LAS SALAS CUYO COLOR COINCIDE CON EL DEL EXPEDIENTE DEL PACIENTE.",
			"ESTA PERSONA TIENE NAUSEAS. ENVÍALA A LA SALA ADECUADA.",
			"AHORA SELECCIONA LA EMERGENCIA EN EL MAPA.",
			"SELECCIONA LA AMBULANCIA DEL GARAJE Y ELIGE LA EMERGENCIA EN EL MAPA.",
			"DE VEZ EN CUANDO, PUEDES USAR TU EXPERIENCIA PARA CALMAR UN POCO A LOS PACIENTES, O MOTIVAR A LOS EMPLEADOS PARA QUE TRABAJEN MÁS DEPRISA.",
			"USA EL BOTÓN DEL LIRIO EN LA SALA PARA REDUCIR EL NIVEL DE ESTRÉS GENERAL. USA EL SIGNO DE EXCLAMACIÓN PARA ACELERAR EL TRABAJO.",
			"HAY DEMASIADO ESTRÉS EN ESA SALA. NO PODEMOS ENVIAR A OTRO PACIENTE AHORA MISMO."
		}

	};
	
	/**
	 * Speaker for each tutorial message, indexed like a TUTORIAL_DIALOG language row; the trailing
	 * comment marks the last index, 59. Values run from 0 to 3, within the four names of a
	 * CHARACTER_NAMES row. For example, index 35 holds 2, against the English message in which the
	 * ambulance dispatcher is introduced. Byte values keep the table compact, and any speaker
	 * value has to stay below four to fit a CHARACTER_NAMES row.
	 */
	public static final byte[] TUTORIAL_SPEAKER = new byte[] {
		0,
		0,
		0,
		0,
		1,
		1,
		1,
		1,
		1,
		1,
		1,
		0,
		0,
		0,
		0,
		1,
		1,
		1,
		1,
		1,
		1,
		0,
		1,
		0,
		0,
		0,
		0,
		0,
		1,
		0,
		0,
		0,
		1,
		1,
		1,
		2,
		2,
		2,
		2,
		1,
		0,
		2,
		3,
		2,
		0,
		0,
		1,
		0,
		0,
		1,
		1,
		1,
		1,
		1,
		1,
		2,
		2,
		0,
		0,
		1 // 59
	};
	
	/**
	 * Item names as [language][group][item]: five languages, each with five groups of five
	 * lower-case names. The English block labels groups 0 to 3 as general room, x-ray room,
	 * pharmacy and operating room, following the room order of TEXT_ROOM_UPGRADES, and the other
	 * languages keep the same group and item positions. Every name shown is at most ten characters
	 * long, several shortened with a trailing period, so a longer name would break that pattern.
	 */
	public static final String[][][] ITEM_NAMES = { { // English
			{
				"dizziness",
				"nausea",
				"headache",
				"bruise",
				"burn"
			}, // 0 general room
			{
				"torso scan",
				"ct scan",
				"brain scan",
				"head xray",
				"mri"
			}, // 1 x-ray room
			{
				"bandages",
				"cold meds",
				"sedatives",
				"eye drops",
				"inhaler"
			}, // 2 pharmacy
			{
				"surgery",
				"bypass",
				"biopsy",
				"nose job",
				"transplant"
			}, // 3 operating room
			{
				"coffee",
				"breakfast",
				"chocolate",
				"soda",
				"lunch"
			}
		}, 
		// French
		{
			{
				"vertiges",
				"nausée",
				"migraine",
				"contusion",
				"brûlure"
			},
			{
				"rad. buste",
				"scano.",
				"rad. cerv.",
				"r. x tête",
				"irm"
			},
			{
				"bandages",
				"méd. rhume",
				"sédatifs",
				"collyres",
				"inhalat."
			},
			{
				"chirurgie",
				"pontage",
				"biopsie",
				"opé. nez",
				"greffe"
			},
			{
				"café",
				"petit déj.",
				"chocolat",
				"soda",
				"déjeuner"
			}
		},
		// German
		{ 
			{
				"schwindel",
				"übelkeit",
				"migräne",
				"prellung",
				"brandwunde"
			}, 
			{
				"torso-scan",
				"ct",
				"gehirnscan",
				"kopf-rönt.",
				"kernspin"
			},
			{
				"verband",
				"erkältgsm.",
				"beruhigsm.",
				"augentrop.",
				"asthmaspr."
			}, 
			{
				"operation",
				"bypass",
				"biopsie",
				"nasen-op",
				"transplan."
			}, 
			{
				"kaffee",
				"frühstück",
				"schokolade",
				"limonade",
				"mittagess."
			}
		}, 
		// Portuguese
		{ 
			{
				"tonturas",
				"náusea",
				"dor cabeça",
				"pisadura",
				"queimadura"
			}, 
			{
				"scan torso",
				"scan ct",
				"scan cére",
				"raio-x cab",
				"mri"
			},
			{
				"ligaduras",
				"med resfr",
				"sedativos",
				"gotas olho",
				"inalador"
			}, 
			{
				"cirurgia",
				"bypass",
				"biópsia",
				"rinoplas.",
				"transplan."
			}, 
			{
				"café",
				"peq.-alm.",
				"chocolate",
				"refrig.",
				"almoço"
			}
		}, 
		// Spanish
		{ 
			{
				"mareos",
				"nausea",
				"jaqueca",
				"moratón",
				"quemadura"
			}, 
			{
				"rad. torso",
				"escáner tc",
				"esc. cere.",
				"ra. cráneo",
				"irm"
			},
			{
				"vendas",
				"med. resf.",
				"sedantes",
				"colirio",
				"inhalador"
			}, 
			{
				"cirugía",
				"baipás",
				"biopsia",
				"rinoplas.",
				"transplan."
			}, 
			{
				"café",
				"desayuno",
				"chocolate",
				"refresco",
				"comida"
			}
		} };
	
	/**
	 * Per-level rows with one column per ITEMS group, in the same group order as ITEM_NAMES; the
	 * inline labels give the level, 0 to 45. Every value lies from 0 to 5, never more than the
	 * five names in a group, and no column ever falls from one level to the next. For example,
	 * level 10's row {3, 2, 4, 1, 2} is the first with a non-zero fourth column, and it sums to
	 * 12.
	 */
	public static final byte[][] ITEMS_PER_LEVEL = {
		/*  0 */ { 0, 0, 0, 0, 0 },
		/*  1 */ { 2, 0, 2, 0, 0 },
		/*  2 */ { 2, 1, 2, 0, 0 },
		/*  3 */ { 3, 1, 2, 0, 0 },
		/*  4 */ { 3, 1, 3, 0, 1 },
		/*  5 */ { 3, 1, 3, 0, 1 },
		/*  6 */ { 3, 1, 3, 0, 1 },
		/*  7 */ { 3, 2, 3, 0, 1 },
		/*  8 */ { 3, 2, 3, 0, 2 },
		/*  9 */ { 3, 2, 4, 0, 2 },
		/* 10 */ { 3, 2, 4, 1, 2 },
		/* 11 */ { 3, 2, 4, 1, 2 },
		/* 12 */ { 4, 2, 4, 1, 2 },
		/* 13 */ { 4, 2, 4, 1, 2 },
		/* 14 */ { 4, 2, 5, 2, 2 },
		/* 15 */ { 4, 2, 5, 2, 2 },
		/* 16 */ { 5, 2, 5, 2, 2 },
		/* 17 */ { 5, 2, 5, 2, 2 },
		/* 18 */ { 5, 3, 5, 2, 2 },
		/* 19 */ { 5, 3, 5, 2, 2 },
		/* 20 */ { 5, 3, 5, 2, 2 },
		/* 21 */ { 5, 3, 5, 2, 2 },
		/* 22 */ { 5, 3, 5, 2, 3 },
		/* 23 */ { 5, 3, 5, 3, 3 },
		/* 24 */ { 5, 3, 5, 3, 3 },
		/* 25 */ { 5, 3, 5, 3, 3 },
		/* 26 */ { 5, 4, 5, 3, 3 },
		/* 27 */ { 5, 4, 5, 3, 3 },
		/* 28 */ { 5, 4, 5, 3, 4 },
		/* 29 */ { 5, 4, 5, 3, 4 },
		/* 30 */ { 5, 4, 5, 4, 4 },
		/* 31 */ { 5, 4, 5, 4, 4 },
		/* 32 */ { 5, 4, 5, 4, 4 },
		/* 33 */ { 5, 5, 5, 4, 4 },
		/* 34 */ { 5, 5, 5, 4, 4 },
		/* 35 */ { 5, 5, 5, 4, 4 },
		/* 36 */ { 5, 5, 5, 4, 4 },
		/* 37 */ { 5, 5, 5, 4, 5 },
		/* 38 */ { 5, 5, 5, 4, 5 },
		/* 39 */ { 5, 5, 5, 5, 5 },
		/* 40 */ { 5, 5, 5, 5, 5 },
		/* 41 */ { 5, 5, 5, 5, 5 },
		/* 42 */ { 5, 5, 5, 5, 5 },
		/* 43 */ { 5, 5, 5, 5, 5 },
		/* 44 */ { 5, 5, 5, 5, 5 },
		/* 45 */ { 5, 5, 5, 5, 5 }
	};
	
	/**
	 * Five delivery-time tiers falling 16, 12, 10, 8, 6 as the index rises, so index 0 is the
	 * slowest and each step shortens the time.
	 */
	public static final int AVERAGE_DELIVERY_TIME_BY_UPGRADE[] = new int[] {
		16,
		12,
		10,
		8,
		6
	};
	
	/**
	 * Delivery zone per level, byte-typed: 1 for levels 1 to 10, 2 for 11 to 16, 3 for 17 to 30
	 * and 4 for 31 to 45, so it never decreases. Each row label marks the first level of that row
	 * of nine, after the zero in slot 0.
	 */
	public static final byte DELIVERY_ZONE_BY_LEVEL[] = new byte[] {
		0,
		/*  1 */ 1, 1, 1, 1, 1, 1, 1, 1, 1,
		/* 10 */ 1, 2, 2, 2, 2, 2, 2, 3, 3,
		/* 19 */ 3, 3, 3, 3, 3, 3, 3, 3, 3,
		/* 28 */ 3, 3, 3, 4, 4, 4, 4, 4, 4,
		/* 37 */ 4, 4, 4, 4, 4, 4, 4, 4, 4
	};
	
	/**
	 * Delivery speed percentage per level, never rising: 100 for levels 1 to 5 and 95 for 6 to 9,
	 * then lower in steps until it reaches 20 from level 22 onward; level 12, for instance, holds
	 * 60. Since this is a byte array, an entry above 127 would not compile without a cast.
	 */
	public static final byte DELIVERY_SPEED_PERCENT_BY_LEVEL[] = new byte[] {
		0,
		/*  1 */ 100, 100, 100, 100, 100,  95,  95,  95,  95,
		/* 10 */  80,  80,  60,  60,  50,  50,  50,  40,  35,
		/* 19 */  30,  30,  25,  20,  20,  20,  20,  20,  20,
		/* 28 */  20,  20,  20,  20,  20,  20,  20,  20,  20,
		/* 37 */  20,  20,  20,  20,  20,  20,  20,  20,  20
	};
	
	/**
	 * Four entries, one fewer than the tiers in AVERAGE_DELIVERY_TIME_BY_UPGRADE.
	 */
	public static final int DELIVERY_UPGRADES[] = new int[] {
		6,
		20,
		16,
		50
	};
	
	/**
	 * Per-level values laid out like the other level tables. Level 3 is written as 3 * 60 and
	 * folded to 180 at compile time, three times the 60 that fills most other levels; from level
	 * 21 on, the entries are 60 or 65.
	 */
	public static final int TIME_FOR_ORDER[] = new int[] {
		0,
		/*  1 */ 60, 50, 3 * 60, 55, 50, 40, 40, 40, 45,
		/* 10 */ 50, 60, 60, 60, 60, 60, 60, 60, 60,
		/* 19 */ 60, 60, 65, 60, 60, 60, 60, 60, 60,
		/* 28 */ 60, 65, 65, 60, 65, 60, 65, 60, 65,
		/* 37 */ 60, 65, 60, 65, 60, 65, 60, 65, 60
	};
	
	/**
	 * Base per-level value, only 20 or 25 at every level from 1 to 45. Levels 3, 4, 9, 21, 29 and
	 * 30 hold 25, and from level 31 on the even levels hold 25 while the odd ones hold 20.
	 */
	public static final int BASE_TTL[] = new int[] {
		0,
		/*  1 */ 20, 20, 25, 25, 20, 20, 20, 20, 25,
		/* 10 */ 20, 20, 20, 20, 20, 20, 20, 20, 20,
		/* 19 */ 20, 20, 25, 20, 20, 20, 20, 20, 20,
		/* 28 */ 20, 25, 25, 20, 25, 20, 25, 20, 25,
		/* 37 */ 20, 25, 20, 25, 20, 25, 20, 25, 20
	};
	
	/**
	 * Per-procedure amount per level, never rising: 20 at level 1, 15 at 2 and 12 at 3, then 10
	 * for levels 4 to 8, falling to 6 from level 17, 5 from 31 and 4 from 36 onward.
	 */
	public static final int PER_PROCEDURE_TTL[] = new int[] {
		0,
		/*  1 */ 20, 15, 12, 10, 10, 10, 10, 10,  9,
		/* 10 */  9,  8,  8,  8,  7,  7,  7,  6,  6,
		/* 19 */  6,  6,  6,  6,  6,  6,  6,  6,  6,
		/* 28 */  6,  6,  6,  5,  5,  5,  5,  5,  4,
		/* 37 */  4,  4,  4,  4,  4,  4,  4,  4,  4
	};
	
	/**
	 * Emergency base value per level: 10 or 15 through level 10, then 5 from level 11 on, and at
	 * every level below BASE_TTL's entry for the same level. The 05 literals carry a leading zero,
	 * which Java reads as octal. 05 still equals 5, but writing 08 or 09 in this style would not
	 * compile.
	 */
	public static final int EMERGENCY_BASE_TTL[] = new int[] {
		0,
		/*  1 */ 10, 10, 15, 15, 10, 10, 10, 10, 10,
		/* 10 */ 10, 05, 05, 05, 05, 05, 05, 05, 05,
		/* 19 */ 05, 05, 05, 05, 05, 05, 05, 05, 05,
		/* 28 */ 05, 05, 05, 05, 05, 05, 05, 05, 05,
		/* 37 */ 05, 05, 05, 05, 05, 05, 05, 05, 05
	};

	/**
	 * Reputation needed for each level, with five levels per labelled row; both slot 0 and level 1
	 * need 0. From level 1 on, the thresholds rise strictly. For example, a reputation of 120 has
	 * passed level 5's 100 but not level 6's 140, and the last threshold, 7000 for level 45, stays
	 * below REPUTATION_FOR_VICTORY.
	 */
	public static final int REPUTATION_TO_REACH_LEVEL[] = new int[] {
		0,
		/*  1 */  0, 10, 35, 70, 100,
		/*  6 */ 140,190,250,300,350,
		/* 11 */ 400,475,550,625, 700,
		/* 16 */ 775,850,925,1000,1075,
		/* 21 */ 1150,1250,1350,1450,1550,
		/* 26 */ 1650,1750,1850,1950,2100,
		/* 31 */ 2350,2600,2850,3100,3350,
		/* 36 */ 3600,3850,4100,4350,4600,
		/* 41 */ 5000,5500,6000,6500,7000
	};

	/**
	 * Fewest procedures per level: 1 for levels 1 to 7, then 2 from level 8 on. At every level it
	 * is no larger than MAX_PROCEDURES_PER_LEVEL, so a range built from the two is never empty.
	 */
	public static final byte MIN_PROCEDURES_PER_LEVEL[] = new byte[] {
		0,
		/*  1 */ 1, 1, 1, 1, 1, 1, 1, 2, 2,
		/* 10 */ 2, 2, 2, 2, 2, 2, 2, 2, 2,
		/* 19 */ 2, 2, 2, 2, 2, 2, 2, 2, 2,
		/* 28 */ 2, 2, 2, 2, 2, 2, 2, 2, 2,
		/* 37 */ 2, 2, 2, 2, 2, 2, 2, 2, 2
	};

	/**
	 * Most procedures per level: 1 at level 1, 2 for levels 2 to 4, 3 for 5 to 20 and 4 from level
	 * 21 on. Level 8, for example, pairs min 2 with max 3.
	 */
	public static final byte MAX_PROCEDURES_PER_LEVEL[] = new byte[] {
		0,
		/*  1 */ 1, 2, 2, 2, 3, 3, 3, 3, 3,
		/* 10 */ 3, 3, 3, 3, 3, 3, 3, 3, 3,
		/* 19 */ 3, 3, 4, 4, 4, 4, 4, 4, 4,
		/* 28 */ 4, 4, 4, 4, 4, 4, 4, 4, 4,
		/* 37 */ 4, 4, 4, 4, 4, 4, 4, 4, 4
	};

	/**
	 * Four stress-handling tiers from 100 to 250 in steps of 50. The cost and level tables below
	 * have three columns, one for each step between these tiers.
	 */
	public static final int STRESS_HANDLING_BY_UPGRADE[] = new int[] {
		100,
		150,
		200,
		250
	};	
	
	/**
	 * Upgrade prices as [row][step], five rows of three ascending costs, read together with
	 * STRESS_HANDLING_UPGRADE_LEVEL at the same indices; row 0, for instance, costs 60, then 160,
	 * then 260.
	 */
	public static final int STRESS_HANDLING_UPGRADE_COST[][] = new int[][] {
		{ 60, 160, 260 },
		{ 120, 270, 370 },
		{ 70, 150, 250 },
		{ 110, 360, 390 },
		{ 140, 340, 420 }
	};
	
	/**
	 * Level needed for each stress-handling step, in the same shape as the cost table above. The
	 * values rise within each row, and the highest, 42, is within the 45 levels of the level
	 * tables.
	 */
	public static final int STRESS_HANDLING_UPGRADE_LEVEL[][] = new int[][] {
		{ 6, 16, 26 },
		{ 12, 27, 37 },
		{ 7, 15, 25 },
		{ 11, 36, 39 },
		{ 14, 34, 42 }
	};
	
	/**
	 * Three procedure-time tiers falling by 1000 each, from 6000 to 4000; typed int, unlike the
	 * long time values near the top.
	 */
	public static final int PROCEDURE_TIME_BY_UPGRADE[] = new int[] {
		6000,
		5000,
		4000
	};

	/**
	 * Procedure-time upgrade prices as [row][step], five rows of two ascending costs, one for each
	 * step between the three tiers above.
	 */
	public static final int PROCEDURE_TIME_UPGRADE_COST[][] = new int[][] {
		{ 40, 140 },
		{ 100, 250 },
		{ 90, 130 },
		{ 90, 340 },
		{ 120, 320 }
	};
	
	/**
	 * Level needed for each procedure-time step, in the same shape as the cost table above and
	 * ascending within each row.
	 */
	public static final int PROCEDURE_TIME_UPGRADE_LEVEL[][] = new int[][] {
		{ 4, 14 },
		{ 10, 25 },
		{ 9, 13 },
		{ 14, 34 },
		{ 12, 32 }
	};
	
	/**
	 * Capacity upgrade prices as [row][step], five rows of five. Rows 0 and 2 are identical and
	 * begin with two zero-cost cells.
	 */
	public static final int CAPACITY_UPGRADE_COST[][] = new int[][] {
		{   0,   0,  80, 200, 250 },
		{  50, 100, 150, 200, 250 },
		{   0,   0,  80, 200, 250 },
		{ 250, 100, 150, 200, 250 },
		{ 100, 100, 150, 200, 250 }
	};

	/**
	 * Level needed for each capacity step, five cells per row like the cost rows. The zero cells
	 * of rows 0 and 2 sit where the cost table also holds zeros, and every row ascends, topping
	 * out at 43, within the 45 levels.
	 */
	public static final int CAPACITY_UPGRADE_LEVEL[][] = new int[][] {
		{  0,  0,  2, 15, 25 },
		{  2,  4, 23, 28, 38 },
		{  0,  0,  2, 16, 26 },
		{ 10, 20, 30, 35, 40 },
		{  4, 13, 23, 33, 43 },
		{  0,  0,  4, 21, 31 }
	};

	
	

	
}
