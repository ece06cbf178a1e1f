/*
 * Holds the game's Indonesian interface text as public static fields that other code reads
 * directly. It also holds a few resource paths and returns scripted tutorial lines. Most text
 * fields are filled by the constructor rather than a static initializer, so they stay null until
 * some GameStrings instance has been created. Only the field initializers and the static block
 * give values at class load. Tutorial and hint text comes from static methods that build new
 * nested arrays on every call: the outer index is a step and the inner index is a line shown in
 * that step. qualityPath and the two coin-name methods combine these strings with settings read
 * from GameSettings and GameConfig.
 */
package unnamed;

/**
 * Every field is static, so all instances share one set of values. Each constructor call rewrites
 * the same fields with the same literals, which means creating more than one instance changes
 * nothing visible.
 */
public final class GameStrings {
  /**
   * Declared without an initializer, like most fields here: the value is null until the
   * constructor runs.
   */
  public static String exitLabel;
  /**
   * Two entries once the constructor has run: index 0 is the male form and index 1 the female
   * form, per the literals.
   */
  public static String[] genderNames;
  public static String agreeLabel;
  /**
   * Six entries after construction. Only index 0 ("Level: ") ends with a colon and space, so a
   * value can be appended straight after it. The others are bare names.
   */
  public static String[] petStatNames;
  public static String chooseCountPrompt;
  /**
   * Three entries after construction. Index 0 is top-up, 1 is money transfer and 2 is self.
   */
  public static String[] atmOptionNames;
  public static String noLabel;
  /**
   * Two entries after construction; callers indexing it must stay within 0 and 1.
   */
  public static String[] travelOptionNames;
  public static String placeBetLabel;
  /**
   * Four room names after construction, indexed 0 to 3.
   */
  public static String[] roomNames;
  public static String chaseLabel;
  /**
   * Four pose names after construction, indexed 0 to 3.
   */
  public static String[] poseNames;
  public static String nextLabel;
  /**
   * Eight district names after construction, indexed 0 to 7.
   */
  public static String[] districtNames;
  public static String addFriendLabel;
  /**
   * Five entries after construction; the order differs from gameNames and gameListOptions, so an
   * index into one does not pick the same entry in another.
   */
  public static String[] gameMenuNames;
  public static String okLabel;
  /**
   * Three fragments after construction, whose spacing lets them be joined with text between them.
   */
  public static String[] weddingCeremonyLines;
  public static String hitLabel;
  /**
   * Four sentences after construction, each ending in a full stop; the first also keeps a trailing
   * space.
   */
  public static String[] weddingVowLines;
  public static String skipTurnLabel;
  /**
   * Three entries after construction, indexed 0 to 2.
   */
  public static String[] levelNames;
  public static String keyCountLabel;
  /**
   * Private and set in the static block, so it exists from class load. qualityPath is the only
   * method that reads it, which limits valid quality indexes to 0 through 2.
   */
  private static String[] qualitySuffixes;
  public static String betAmountLabel;
  /**
   * Seven entries after construction, indexed 0 to 6.
   */
  public static String[] handRankNames;
  public static String firedMessage;
  public static String forWhiteLabel;
  public static String textMessageLabel;
  public static String connectingLabel;
  public static String loginLabel;
  public static String selectLabel;
  public static String exitConfirmPrompt;
  public static String mustPlayThreeSpadesMessage;
  public static String invalidPlayMessage;
  /**
   * This and the next several fields are short fragments that other text is concatenated onto.
   * Their leading or trailing spaces are part of the value: phongPrefix "Phong " plus a name needs
   * no added space.
   */
  public static String dollarSign;
  public static String pleasePostfix;
  public static String phongPrefix;
  public static String forPrefix;
  /**
   * Assigned in the static block rather than the constructor, so it is usable before any instance
   * exists, unlike most neighbouring fields.
   */
  public static String dialLuckyResource;
  public static String priceLabel;
  public static String valueLabel;
  public static String totalLabel;
  public static String nameLabel;
  public static String pantsPrefix;
  public static String shirtPrefix;
  public static String hairPrefix;
  public static String eyePrefix;
  public static String buyItPrompt;
  public static String whatToBuyPrompt;
  /**
   * Set in the static block at class load; holds the scheme text with its separator.
   */
  public static String httpPrefix;
  /**
   * Set in the static block at class load, independent of the constructor.
   */
  public static String usernamePlaceholder;
  public static String coinLabel;
  public static String loadingFarmData;
  public static String updatingDataMessage;
  public static String warehouseLabel;
  public static String disconnectedLabel;
  public static String victoryLabel;
  public static String defeatLabel;
  public static String drawLabel;
  public static String surrenderLabel;
  public static String opponentNotReadyMessage;
  public static String hasFledSuffix;
  public static String doneLabel;
  public static String areaFullMessage;
  public static String regionPrefix;
  public static String notGenuineCardMessage;
  public static String passwordPrompt;
  public static String connectionFailedWifiMessage;
  public static String buyLabel;
  public static String friendsLabel;
  public static String settingsLabel;
  public static String eatLabel;
  public static String acceptLabel;
  public static String phomBottomLabel;
  public static String playOneCardMessage;
  public static String noArticleSelectedMessage;
  public static String breakPhomWarning;
  public static String waitTurnMessage;
  public static String wrongSuitMessage;
  public static String tooManyArticlesMessage;
  public static String notPhomMessage;
  public static String viewAchievementsLabel;
  public static String goToTableLabel;
  public static String coinsPrefix;
  public static String passwordColonLabel;
  /**
   * The field initializer gives this key a value at class load. The constructor later assigns the
   * same literal again, so its value never changes between before and after construction.
   */
  public static String enterKey = "masuk";
  /**
   * These resource paths are set by field initializers at class load and the constructor never
   * touches them. Each one begins with a slash.
   */
  public static String fontResource = "/font.av";
  public static String backgroundResource = "/bg.av";
  public static String homeResource = "/home.av";
  public static String farmResource = "/farm.av";
  public static String effectResource = "/effect.av";
  public static String mainResource = "/main.av";
  public static String wearingLabel;
  public static String petLabel;
  public static String rememberLabel;
  public static String forgotPasswordLabel;
  public static String accountNameLabel;
  public static String questionLabel;
  public static String updateLabel;
  public static String supportLabel;
  public static String clearCacheLabel;
  public static String alreadyLabel;
  public static String passwordRecoveryPhoneMessage;
  public static String removeLabel;
  public static String disagreeLabel;
  public static String viewTermsLabel;
  public static String mustAgreeTermsMessage;
  public static String accountColonLabel;
  public static String passwordLabel;
  public static String chooseCityLabel;
  public static String rememberPasswordLabel;
  public static String eventLabel;
  public static String giftLabel;
  public static String smackLabel;
  public static String kissLabel;
  public static String viewInfoLabel;
  public static String privateMessageLabel;
  public static String actionLabel;
  public static String emoteLabel;
  public static String useTwoLeavesMessage;
  public static String chatLabel;
  public static String deleteLabel;
  public static String enterPrefix;
  public static String waterLabel;
  public static String hoeLabel;
  public static String endedPrefix;
  public static String sellLabel;
  public static String hoePlantsPrompt;
  public static String diarrheaLabel;
  public static String fluLabel;
  public static String hungerLabel;
  public static String tiredMessage;
  public static String milkLabel;
  public static String eggLabel;
  public static String cannotEnterFarmMessage;
  public static String sellPrompt;
  public static String nowSuffix;
  public static String typeLabel;
  public static String itemLabel;
  public static String accessDeniedMessage;
  public static String seedBankLabel;
  public static String arrestedMessage;
  public static String noMoreFoodMessage;
  public static String farmSalesIncomeLabel;
  public static String selfLabel;
  public static String cookLabel;
  public static String castLineLabel;
  public static String fishOnHookLabel;
  public static String noFishMessage;
  public static String fishCaughtCountLabel;
  public static String achievementsLabel;
  public static String reenterLabel;
  public static String shareGameMessage;
  public static String sendToFriendsLabel;
  public static String mobilePhoneLabel;
  public static String choosePhoneNumberHint;
  public static String otherGamesLabel;
  public static String upgradeCartPrompt;
  public static String leaveGameForSectionPrompt;
  public static String dayLabel;
  public static String foodLabel;
  public static String spinLabel;
  public static String orderItemPrompt;
  public static String foreverLabel;
  public static String buyItemAtPricePrefix;
  public static String placeLabel;
  public static String houseRenovationLabel;
  public static String shoppingLabel;
  public static String tilePaintDescription;
  public static String moveSellDescription;
  public static String noItemHereMessage;
  public static String relocateLabel;
  public static String transactionLabel;
  public static String fallingFlowerMessage;
  public static String withSeparator;
  public static String rejectionLabel;
  /**
   * Assigned "index" by the constructor; like the other key-style fields it is a fixed token, not
   * display text.
   */
  public static String indexKey;
  public static String availableNowLabel;
  public static String depositLabel;
  public static String newsLabel;
  public static String closeTabLabel;
  public static String startChatWithPrefix;
  public static String finishLabel;
  public static String createCharacterLabel;
  public static String createCharacterFailedMessage;
  public static String cancelLabel;
  public static String harvestableLabel;
  public static String crateLabel;
  public static String discardItemPrompt;
  public static String moveLabel;
  public static String durabilityLabel;
  public static String useLabel;
  public static String messageSentMessage;
  public static String messageSendFailedMessage;
  public static String surrenderWarningPrompt;
  public static String infoLabel;
  public static String changePasswordLabel;
  public static String completeLabel;
  public static String readyLabel;
  public static String helloPrefix;
  public static String stopLabel;
  public static String stopTutorialPrompt;
  public static String askTutorialHintPrompt;
  public static String cookActionLabel;
  public static String coinGameLabel;
  public static String seedShopEmptyMessage;
  public static String medicineCabinetEmptyMessage;
  public static String upgradeWarehousePrompt;
  public static String noSickPetsMessage;
  public static String areaHasNoTreesMessage;
  public static String plotHasNoTreeMessage;
  public static String selectEmptyPlotMessage;
  public static String fertilizerLowMessage;
  public static String hairLabel;
  public static String productLabel;
  public static String productionLabel;
  public static String manageAnimalsLabel;
  public static String sowSeedsLabel;
  public static String manageCropsLabel;
  public static String giveMedicineLabel;
  public static String diarrheaMedicineMessage;
  public static String fluMedicineMessage;
  public static String feedLabel;
  public static String foodCabinetEmptyMessage;
  public static String nutritionSupplementLabel;
  public static String rotateLabel;
  public static String sellOfferPrompt;
  public static String cannotPlaceHereMessage;
  public static String itemPresentMessage;
  public static String mustPlaceOnWallMessage;
  public static String noFriendsInAreaMessage;
  public static String goHomeLabel;
  public static String visitFriendsHomeLabel;
  public static String forWord;
  public static String presentLabel;
  public static String inviteFriendHomeLabel;
  public static String upgradeCrateLabel;
  public static String evictedMessage;
  public static String fireLabel;
  public static String drinkingTooMuchLabel;
  public static String templeLabel;
  public static String invitedHomePrefix;
  public static String wantToPrompt;
  public static String shoppingCartLabel;
  public static String connectionFailedMessage;
  public static String registerLabel;
  public static String restartLanguageHint;
  public static String spinWheelLabel;
  public static String backLabel;
  public static String requiredLevelLabel;
  public static String sendGiftLabel;
  public static String upgradeLabel;
  public static String vitaminMedicineMessage;
  public static String startWeddingPrompt;
  public static String setBetLabel;
  public static String historyLabel;
  public static String stopBettingPrompt;
  public static String betLabel;
  public static String comparisonLabel;
  public static String formLabel;
  public static String cancelCookingPrompt;
  public static String insufficientPrefix;
  public static String sellPriceLabel;
  public static String ingredientsLabel;
  public static String finishCookingLabel;
  public static String timeLabel;
  public static String quickUpgradeLabel;
  public static String harvestLabel;
  public static String exitGamePrompt;
  public static String healthLabel;
  public static String waitingMessage;
  public static String relationshipLabel;
  public static String updatesLabel;
  public static String quickCookLabel;
  public static String notReadyLabel;
  public static String menuLabel;
  /**
   * After construction, three rows of two strings each; the rows are old, new and re-entered
   * password.
   */
  public static String[][] passwordFieldLabels;
  public static String startLabel;
  /**
   * After construction, five rows of three entries. In each row the last entry is the row heading
   * and the first two are choices. In the sound row the two choices are empty strings.
   */
  public static String[][] settingsGridLabels;
  public static String incomeLabel;
  /**
   * After construction, two rows of a label and an empty string. Row 0 is the serial number and
   * row 1 the card number, which lines up with cardNumberMessages.
   */
  public static String[][] serialCardLabels;
  public static String findTableHint;
  public static String passwordSetMessage;
  public static String coinsLabel;
  public static String goldLabel;
  public static String messageLabel;
  /**
   * Three entries after construction; the player count shown is the index plus two, so index 1 is
   * "3 orang".
   */
  public static String[] playerCountOptions;
  public static String skipRoundPrompt;
  /**
   * Six entries after construction. Index 0 is a prompt word, not a game, so game names occupy
   * indexes 1 through 5.
   */
  public static String[] gameNames;
  public static String articlesArrangedMessage;
  /**
   * Five entries after construction; position 4 ("Ongame") has no counterpart in gameNames.
   */
  public static String[] gameListOptions;
  public static String setPrefix;
  /**
   * Four entries after construction. Entries 0, 1 and 3 end with ": " for appending a number, but
   * entry 2 has no separator.
   */
  public static String[] levelLabels;
  public static String opponentFledMessage;
  /**
   * Two entries after construction, in the same order as the rows of serialCardLabels: 0 for a
   * missing serial number, 1 for a missing card number.
   */
  public static String[] cardNumberMessages;
  public static String leaveTableLabel;
  /**
   * Four entries after construction. In order they cover a missing name, a missing password, a
   * missing re-entry, and two passwords that differ.
   */
  public static String[] registrationErrors;
  public static String amountLabel;
  public static String[] listenOptions;
  public static String yesLabel;
  /**
   * Five entries after construction, following the order of the password change checks from
   * current password through to the new-equals-old case.
   */
  public static String[] passwordChangeMessages;
  public static String closeLabel;
  /**
   * Four prompts after construction, indexed 0 to 3.
   */
  public static String[] storageOptions;

  static {
    // The static block runs once when the class is first initialized, before any constructor. This
    // is why these four values are available without creating an instance.
    dialLuckyResource = "/dialLucky.av";
    httpPrefix = "http://";
    usernamePlaceholder = "@username";
    // Order matters: qualityPath uses the quality level as the index, so level 0 maps to
    // "/normal", 1 to "/medium" and 2 to "/hd".
    qualitySuffixes = new String[]{"/normal", "/medium", "/hd"};
  }

  /**
   * Assigns the remaining display text to the shared static fields. Code that reads a label before
   * the first construction sees null for every field not set at class load.
   */
  public GameStrings() {
    waitingMessage = "Diharap menunggu";
    menuLabel = "Menu";
    closeLabel = "Tutup";
    agreeLabel = "Setuju";
    updatesLabel = "Pembaruan";
    findTableHint = "Cari meja untuk bermain.";
    // After this line, entry 0 is "Silakan" and entries 1 through 5 are game names. Entry 4 is
    // "Berlian", while gameListOptions holds "Ongame" at position 4.
    gameNames = new String[]{"Silakan", "Ph\u1ecfm", "Caro", "Catur Tiongkok", "Berlian", "Kepiting"};
    gameListOptions = new String[]{"Berlian", "Kepiting", "Caro", "Catur Tiongkok", "Ongame"};
    readyLabel = "Siap";
    notReadyLabel = "Belum siap";
    startLabel = "Mulai";
    yesLabel = "Ya";
    noLabel = "Tidak";
    messageLabel = "Pesan";
    placeBetLabel = "Pasang";
    chooseCountPrompt = "Tentukan jumlah orang";
    // The trailing space lets a value be appended directly, so "Tetapkan " plus "100" reads as one
    // phrase.
    setPrefix = "Tetapkan ";
    leaveTableLabel = "Beranjak dari meja";
    chaseLabel = "Kejar";
    nextLabel = "Selanjutnya";
    exitLabel = "Keluar";
    addFriendLabel = "Tambah teman";
    okLabel = "OK";
    hitLabel = "Gebuk";
    skipTurnLabel = "Lewati giliran";
    // coinsLabel is the value getCoinName and getCurrencyName return when the lowercase flag is
    // off, so changing it changes both.
    coinsLabel = "Koin";
    goldLabel = "Emas";
    keyCountLabel = "Jumlah kunci";
    // Index maps to count by adding two: index 0 is two players and index 2 is four.
    playerCountOptions = new String[]{"2 orang", "3 orang", "4 orangi"};
    articlesArrangedMessage = "Sudah selesai mengatur artikel-artikel tersebut.";
    betAmountLabel = "Jumlah taruhan";
    firedMessage = "Anda dipecat.";
    passwordSetMessage = "Sandi telah ditetapkan.";
    opponentFledMessage = "Lawannya telah melarikan diri. Kamu menang.";
    forWhiteLabel = "Untuk putih";
    textMessageLabel = "Pesan teks";
    connectingLabel = "Menghubungkan";
    loginLabel = "Masuk";
    selectLabel = "Pilih";
    exitConfirmPrompt = "Apakah Anda ingin keluar?";
    skipRoundPrompt = "Apakah Anda yakin ingin melewatkan putaran ini?";
    mustPlayThreeSpadesMessage = "Harus memainkan kartu 3 sekop terlebih dahulu.";
    invalidPlayMessage = "Bukan dari jenis yang sama atau lebih rendah dari kartu yang ada di meja.";
    dollarSign = "$";
    // This fragment starts with a space so it can follow a sentence without a separator being
    // added.
    pleasePostfix = " Silakan.";
    phongPrefix = "Phong ";
    forPrefix = "Untuk ";
    // Only entries 0, 1 and 3 carry ": ". Text appended to entry 2 is joined with no separator
    // unless the caller adds one.
    levelLabels = new String[]{"Level Utama: ", "Level pertanian: ", "Level", "Level mancing: "};
    passwordPrompt = "Password:";
    connectionFailedWifiMessage = "Koneksi gagal. Silakan periksa koneksi Wi-Fi/3G Anda.";
    buyLabel = "Beli";
    friendsLabel = "Teman-teman";
    settingsLabel = "Pengaturan";
    eatLabel = "makan";
    acceptLabel = "Terima";
    phomBottomLabel = "Ph\u1ecfm Bawah";
    playOneCardMessage = "Anda hanya boleh memainkan satu kartu.";
    noArticleSelectedMessage = "Anda belum memilih artikel.";
    breakPhomWarning = "Jika Anda memainkan kartu ini, Anda akan menghancurkan ph\u1ecfm.";
    waitTurnMessage = "Tunggu giliranmu.";
    wrongSuitMessage = "Bukan baju yang tepat.";
    tooManyArticlesMessage = "Anda telah memilih terlalu banyak artikel.";
    notPhomMessage = "Ini bukan ph\u1ecfm.";
    viewAchievementsLabel = "Lihat pencapaian";
    goToTableLabel = "Pergi ke meja nomor...";
    coinsPrefix = "Koin: ";
    passwordColonLabel = "Password:";
    // Repeats the field initializer's value, so enterKey is identical before and after
    // construction.
    enterKey = "masuk";
    // These labels end in ": " so a number or name can be concatenated directly, for example
    // "Harga: " plus "50" gives "Harga: 50".
    amountLabel = "Jumlah: ";
    priceLabel = "Harga: ";
    valueLabel = "Nilai: ";
    totalLabel = "Total: ";
    nameLabel = "Nama: ";
    // These clothing and feature prefixes end in a space so an item name can follow directly.
    pantsPrefix = "Celana ";
    shirtPrefix = "Baju ";
    hairPrefix = "Rambut ";
    eyePrefix = "Mata ";
    buyItPrompt = "Apakah Anda ingin membelinya?";
    poseNames = new String[]{"Lompat", "Berbohong", "Duduk bersila", "Berlutut"};
    whatToBuyPrompt = "Apa yang ingin Anda beli?";
    coinLabel = "Koin";
    incomeLabel = "Pendapatan: ";
    loadingFarmData = "Pengumpulakn data pertanian...";
    updatingDataMessage = "Memperbarui data...";
    warehouseLabel = "Gudang";
    roomNames = new String[]{"Ruangan utama", "Ruangan tengah", "Kamar Tuan", "Ruangan pemeriksaan"};
    disconnectedLabel = "Terputus";
    victoryLabel = "Kemenangan";
    defeatLabel = "Kekalahan";
    drawLabel = "Damai";
    surrenderLabel = "Menyerah";
    opponentNotReadyMessage = "Lawannya belum siap.";
    // The leading space lets this follow a player name, as in name + " telah melarikan diri".
    hasFledSuffix = " telah melarikan diri";
    // Rows are, in order, name display, hints, sound, connection and language. In each row, index
    // 2 is the heading and indexes 0 and 1 are the two options.
    settingsGridLabels = new String[][]{{"hadir", "tersembunyi", "Nama"}, {"hadir", "tersembunyi", "Petunjuk"}, {"", "", "Suara"},
        {"GPRS", "Wifi", "Hubungkan"}, {"Indonesia", "Bahasa Inggris", "Bahasa"}};
    doneLabel = "Selesai";
    areaFullMessage = "Area tersebut sudah penuh.";
    regionPrefix = "Wilayah ";
    notGenuineCardMessage = "Kartu yang Anda mainkan bukanlah kartu asli.";
    useTwoLeavesMessage = "Gunakan setidaknya dua daun untuk dimakan.";
    chatLabel = "Chat";
    deleteLabel = "Hapus";
    // Eight districts, so valid indexes are 0 through 7.
    districtNames = new String[]{"Perumahan", "Pemancingan", "Bandara", "Area VIP", "Pusat Belanja", "Taman",
        "Pinggiran Kota", "Perkebunan"};
    enterPrefix = "Masuk ";
    waterLabel = "Siram";
    hoeLabel = "Cangkul";
    endedPrefix = "Sudah berakhir ";
    sellLabel = "Jual";
    hoePlantsPrompt = "Apakah Anda ingin mencangkul tanaman yang Anda miliki?";
    diarrheaLabel = "Diare";
    fluLabel = "Flu";
    hungerLabel = "Lapar";
    tiredMessage = "Saya sangat lelah.";
    milkLabel = "Susu";
    eggLabel = "Telur";
    cannotEnterFarmMessage = "Tidak dapat masuk ke peternakan.";
    sellPrompt = "Apakah Anda ingin menjual?";
    // Starts with a space so it can be appended after another word.
    nowSuffix = " Sekarang";
    typeLabel = "Jenis";
    itemLabel = "Barang";
    accessDeniedMessage = "Akses ditolak.";
    seedBankLabel = "Bank Benih";
    arrestedMessage = "Anda telah ditangkap.";
    noMoreFoodMessage = "Tidak ada lagi makanan.";
    farmSalesIncomeLabel = "Pendapatan dari penjualan produk pertanian: ";
    selfLabel = "Diri sendiri";
    petLabel = "Pet";
    rememberLabel = "Ingat";
    registerLabel = "Daftar";
    forgotPasswordLabel = "Lupa sandi";
    accountNameLabel = "Nama akun";
    questionLabel = "Pertanyaan";
    updateLabel = "Perbarui";
    supportLabel = "Dukungan";
    clearCacheLabel = "Hapus cache";
    alreadyLabel = "Sudah";
    passwordRecoveryPhoneMessage = "Anda harus menggunakan nomor telepon yang terdaftar di akun Anda untuk mengembalikan kata sandi Anda.";
    removeLabel = "Hapus";
    disagreeLabel = "Tidak setuju";
    viewTermsLabel = "Lihat syarat dan ketentuan";
    mustAgreeTermsMessage = "Anda harus menyetujui syarat dan ketentuan..";
    accountColonLabel = "Akun:";
    passwordLabel = "Sandi";
    chooseCityLabel = "Pilih Kota";
    rememberPasswordLabel = "Ingat kata sandi";
    eventLabel = "Acara";
    giftLabel = "Gift";
    // Holds the same text as hitLabel; editing one does not update the other.
    smackLabel = "Gebuk";
    kissLabel = "Cium";
    viewInfoLabel = "Lihat informasi";
    privateMessageLabel = "Pesan pribadi";
    actionLabel = "Tindakan";
    emoteLabel = "Emot";
    transactionLabel = "Transaksi";
    // Spaces on both ends let it sit between two names: sender + this text + receiver reads as one
    // sentence.
    fallingFlowerMessage = " memberikan bunga yang jatuh kepada ";
    // Also padded on both sides for joining two pieces of text.
    withSeparator = " dengan ";
    rejectionLabel = "Penolakan";
    // Each row pairs a label with an empty string.
    serialCardLabels = new String[][]{{"Nomor seri:", ""}, {"Nomor kartu:", ""}};
    // Six entries. Index 0 ends in ": " for a level number, while the mood and health names at 1
    // to 5 do not.
    petStatNames = new String[]{"Level: ", "Ramah", "Depresi", "Gaya", "Senang", "Kesehatan"};
    indexKey = "index";
    availableNowLabel = "Saat ini tersedia: ";
    // The entry at index 2 has the same text as selfLabel.
    atmOptionNames = new String[]{"Isi ulang", "Transfer uang", "Diri sendiri"};
    travelOptionNames = new String[]{"Perjalanan utama ke peternakan", "Peralihan lahan pertanian"};
    depositLabel = "SETORAN";
    newsLabel = "Berita";
    closeTabLabel = "Tutup tab";
    startChatWithPrefix = "Mulai obrolan dengan ";
    finishLabel = "Selesai";
    createCharacterLabel = "Buat karakter";
    genderNames = new String[]{"Laki-Laki", "Wanita"};
    createCharacterFailedMessage = "Pembuatan karakter tidak berhasil.";
    cancelLabel = "Batalkan";
    harvestableLabel = "dapat dipanen";
    crateLabel = "Peti";
    discardItemPrompt = "Apakah Anda ingin membuang item ini?";
    // Four prompts indexed 0 to 3.
    storageOptions = new String[]{"Masukkan ke dalam lemari?", "Apakah Anda menggunakan barang ini?",
        "Tambahkan ke keranjang?", "Masukkan ke dalam lemari?"};
    moveLabel = "Pindahkan";
    durabilityLabel = "Ketahanan: ";
    useLabel = "Gunakan";
    messageSentMessage = "Pesan telah dikirim.";
    messageSendFailedMessage = "Tidak dapat mengirim pesan.";
    surrenderWarningPrompt = "Jika Anda menyerah, Anda akan dinyatakan sebagai pihak yang kalah. Apakah Anda ingin menyerah?";
    listenOptions = new String[]{"Dengarkan dengan tenang", "Dengarkan dengan seksama", "Dengarkan dengan seksama"};
    // Seven rank names indexed 0 to 6.
    handRankNames = new String[]{"Kodok", "Lobi", "Pasangan", "Tiga daun", "Tiga pasang pohon pinus", "Empatg pinus",
        "Empat kartu dengan nilai yang sama"};
    infoLabel = "Informasi";
    changePasswordLabel = "Ubah kata sandi";
    // Each row has two parts, such as "Kata sandi" and "Lama". The third row puts "Masuk kembali"
    // first.
    passwordFieldLabels = new String[][]{{"Kata sandi", "Lama"}, {"Kata sandi", "Baru"}, {"Masuk kembali", "Kata sandi"}};
    completeLabel = "Selesai";
    // Five messages: three ask for the current, new and repeated password, and the last two report
    // a mismatch and a new password equal to the old one.
    passwordChangeMessages = new String[]{"Silakan masukkan kata sandi Anda saat ini.", "Silakan masukkan kata sandi baru.",
        "Silakan masukkan kembali kata sandi baru Anda.", "Kedua kata sandi baru harus sama persis.",
        "Kata sandi baru harus berbeda dari kata sandi lama."};
    castLineLabel = "Lemparkan tali pancing";
    fishOnHookLabel = "Ikan di kail";
    noFishMessage = "Tidak ada ikan.";
    fishCaughtCountLabel = "Jumlah ikan yang ditangkap: ";
    achievementsLabel = "Prestasi";
    // Four messages, one per missing or mismatched registration field.
    registrationErrors = new String[]{"Anda belum memasukkan nama.", "Anda belum memasukkan kata sandi Anda.",
        "Anda belum memasukkan kembali kata sandi Anda.", "Kedua kata sandi tersebut tidak sama."};
    reenterLabel = "Masuk kembali";
    shareGameMessage = "Membagikan permainan.";
    sendToFriendsLabel = "Kirim ke teman-teman";
    mobilePhoneLabel = "Jadi, telepon seluler";
    choosePhoneNumberHint = "Anda dapat memilih nomor telepon dari Menu/Buku Alamat.";
    otherGamesLabel = "Permainan lain";
    upgradeCartPrompt = "Apakah Anda ingin meningkatkan keranjang belanja Anda?";
    leaveGameForSectionPrompt = "Apakah Anda ingin keluar dari permainan untuk mengakses bagian ini?";
    // Index 0 reports a missing serial number and index 1 a missing card number, matching row
    // order in serialCardLabels.
    cardNumberMessages = new String[]{"Anda belum memasukkan nomor seri.", "Anda belum memasukkan nomor kartu Anda."};
    dayLabel = "hari";
    foodLabel = "Makanan";
    spinLabel = "Putar";
    orderItemPrompt = "Apakah Anda ingin memesan barang ini?";
    foreverLabel = "Selamanya";
    buyItemAtPricePrefix = "Anda ingin membeli barang ini dengan harga";
    placeLabel = "Tempat";
    houseRenovationLabel = "Renovasi rumah";
    shoppingLabel = "Belanja";
    tilePaintDescription = "memasang ubin, mengecat dinding";
    moveSellDescription = "Pindah, menjual barang";
    noItemHereMessage = "Tidak ada item di sini.";
    relocateLabel = "Pindahkan";
    rotateLabel = "Putar";
    sellOfferPrompt = "Apakah Anda ingin menjual?";
    cannotPlaceHereMessage = "Anda tidak diperbolehkan meletakkannya di sini.";
    itemPresentMessage = "Ada sebuah barang";
    mustPlaceOnWallMessage = "Harus diletakkan di dinding.";
    noFriendsInAreaMessage = "Tidak ada teman di daerah ini.";
    goHomeLabel = "Pulanglah";
    visitFriendsHomeLabel = "Mengunjungi rumah teman-teman";
    forWord = "untuk";
    presentLabel = "Gift";
    inviteFriendHomeLabel = "Ajak teman kerumah";
    upgradeCrateLabel = "Upgrade peti";
    evictedMessage = "Anda telah diusir oleh pemilik properti.";
    fireLabel = "Api";
    drinkingTooMuchLabel = "Kebanyakan minum";
    templeLabel = "Kuil";
    // Ends in "oleh " so the inviter's name can be appended directly.
    invitedHomePrefix = "Anda diundang untuk pulang ke rumah oleh ";
    wantToPrompt = "Apakah Anda ingin?";
    shoppingCartLabel = "Keranjang belanja";
    connectionFailedMessage = "Tidak dapat terhubung, silakan periksa koneksi GPRS/3G/Wi-Fi Anda.";
    // The leading space lets this hint be appended after another message.
    restartLanguageHint = " Untuk memilih bahasa, silakan restart permainan.";
    spinWheelLabel = "Putar";
    // Five menu entries indexed 0 to 4.
    gameMenuNames = new String[]{"Maju", "Ph\u1ecfm", "Berlian", "Kepiting", "Transfer uang"};
    backLabel = "Kembali";
    wearingLabel = "Mengenakan";
    requiredLevelLabel = "Level yang diperlukan: ";
    sendGiftLabel = "Gift";
    helloPrefix = "Halo ";
    stopLabel = "Berhenti";
    askTutorialHintPrompt = "Apakah Anda ingin melihat petunjuk permainan?";
    stopTutorialPrompt = "Apakah Anda yakin ingin menghentikan tutorial ini?";
    cookLabel = "Masak";
    cookActionLabel = "Masak";
    cancelCookingPrompt = "Apakah Anda ingin membatalkan masakan yang sedang Anda masak?";
    // Trailing space lets the name of what is lacking follow, for example "Tidak mencukupi " plus
    // a resource name.
    insufficientPrefix = "Tidak mencukupi ";
    sellPriceLabel = "Harga jual: ";
    ingredientsLabel = "Bahan-bahan: ";
    finishCookingLabel = "Selesai";
    quickCookLabel = "Masak cepat";
    timeLabel = "Waktu: ";
    quickUpgradeLabel = "Meningkatkan cepat";
    upgradeLabel = "Meningkatkan";
    harvestLabel = "Panen";
    coinGameLabel = "CoinGame: ";
    relationshipLabel = "Hubungan";
    seedShopEmptyMessage = "Toko Anda kehabisan benih, silakan pergi ke toko untuk membelinya.";
    medicineCabinetEmptyMessage = "Lemari obat Anda kosong, silakan pergi ke toko untuk membeli beberapa.";
    upgradeWarehousePrompt = "Apakah Anda ingin memperbarui gudang Anda?";
    noSickPetsMessage = "Tidak ada hewan peliharaan yang sakit.";
    areaHasNoTreesMessage = "Daerah ini tidak memiliki pohon..";
    plotHasNoTreeMessage = "Lahan ini tidak memiliki pohon.";
    selectEmptyPlotMessage = "Silakan pilih lahan yang tidak memiliki pohon atau yang memiliki pohon mati.";
    fertilizerLowMessage = "Pasokan pupuk Anda hampir habis, silakan kunjungi toko untuk membeli lebih banyak.";
    hairLabel = "Rambut";
    productLabel = "Produk";
    productionLabel = "Produksi";
    manageAnimalsLabel = "Urus Hewan";
    sowSeedsLabel = "Menabur benih";
    manageCropsLabel = "Urus Tanaman";
    giveMedicineLabel = "Beri Obat";
    diarrheaMedicineMessage = "Kotak obat Anda kehabisan obat diare, silakan pergi ke toko untuk membelinya.";
    fluMedicineMessage = "Kotak obat Anda kehabisan obat flu, silakan pergi ke toko untuk membelinya.";
    feedLabel = "Beri makan";
    foodCabinetEmptyMessage = "Lemari makanan Anda kosong, silakan pergi ke toko untuk membeli beberapa.";
    nutritionSupplementLabel = "Suplemen nutrisi";
    vitaminMedicineMessage = "Kotak obat Anda kehabisan vitamin, silakan pergi ke toko untuk membelinya.";
    startWeddingPrompt = "Apakah Anda ingin memulai upacara pernikahan?";
    // Three pieces. The first ends with a space and the second starts and ends with one, so
    // joining piece 0, a name, piece 1, a name and piece 2 keeps every word separated.
    weddingCeremonyLines = new String[]{"Pernikahan pengantin pria ", " dan pengantin wanita ",
        " Upacara secara resmi dimulai.  Mohon undang Pengantin Wanita dan Pengantin Pria untuk menuju ke altar."};
    // Four complete sentences, indexed 0 to 3.
    weddingVowLines = new String[]{"Hari ini kita berkumpul di sini untuk merayakan pernikahan pengantin pria. ",
        "Dengan cinta abadi, keduanya berhasil mengatasi berbagai kesulitan dan tantangan, dan akhirnya mencapai pantai kebahagiaan.",
        "Mulai hari ini, kami menyatakan kalian berdua secara resmi sebagai suami dan istri.",
        "Pengantin pria boleh mencium pengantin wanita."};
    setBetLabel = "Pasang";
    historyLabel = "Sejarah";
    exitGamePrompt = "Apakah Anda ingin keluar?";
    stopBettingPrompt = "Apakah Anda ingin berhenti (jika Anda telah memasang taruhan, Anda akan kehilangan taruhan Anda)?";
    betLabel = "Taruhan";
    // Three entries for low, normal and high, indexed 0 to 2.
    levelNames = new String[]{"Rendah", "Biasanya", "Tinggi"};
    comparisonLabel = "Perbandingan";
    formLabel = "Formulir";
    healthLabel = "Kesehatan";
  }

  /**
   * Builds a new one-element array on every call, so callers may change it without affecting later
   * calls.
   */
  public static String[] exitDirectionHint() {
    return new String[]{"Anda dapat meninggalkan tempat ini dengan pergi ke arah yang ditunjukkan oleh panah."};
  }

  /**
   * Six steps: step 0 has four lines and steps 1 to 5 have two each. A new nested array is built
   * per call.
   */
  public static String[][] cityTutorialLines() {
    return new String[][]{{"Selamat datang di Avatar - Kota yang Terpesona",
        "Ayo kita jalan-jalan keliling kota ini, ya?",
        "Kota ini memiliki banyak distrik, dan kami akan mengunjungi masing-masing distrik untuk mempelajari lebih lanjut tentang mereka.",
        "Kawasan Hiburan adalah tempat paling ramai di kota ini. Ayo masuk!"},
        {"Sebuah peternakan adalah tempat untuk menanam tanaman dan memelihara ternak, di mana Anda dapat meningkatkan penghasilan Anda.",
        "Silakan pilih peternakan mana yang ingin Anda pilih."},
        {"Selanjutnya adalah Area Belanja, di mana Anda dapat memilih pakaian yang indah untuk diri sendiri.",
        "Pilih untuk mengunjungi area Belanja sekarang!"},
        {"Selanjutnya adalah Zona Pemancingan, di mana Anda dapat bersantai sambil memancing.",
        "Silakan pilih Zona Pemancingan"},
        {"Area Taman adalah tempat di mana Anda dapat bertemu dan berbincang dengan teman-teman.",
        "Anda bisa mencoba mengunjungi taman. Setelah berjalan-jalan, pergilah ke halte bus untuk kembali ke sini!"},
        {"Kota ajaib ini memiliki banyak area lain yang bisa Anda jelajahi. Pastikan untuk sering mengunjungi area bandara untuk menemukan tempat-tempat baru.",
        "Sekarang Anda bisa mengunjungi peternakan, bergabung dengan klub catur, berbelanja, memancing, atau melakukan apa pun yang Anda suka. Terima kasih telah menonton tutorial ini!"}};
  }

  // Resource folder for the currently selected graphics quality
  public static String qualityPath() {
    // No bounds check is made. A GameSettings.qualityLevel outside 0 to 2 throws
    // ArrayIndexOutOfBoundsException, while a level of 1 returns "/medium".
    return qualitySuffixes[GameSettings.qualityLevel];
  }

  /**
   * Three steps of two lines each, built fresh per call.
   */
  public static String[][] entertainmentTutorialLines() {
    return new String[][]{{"Selamat datang di area hiburan.",
        "Tempat ini memiliki klub catur, balai kota, lintasan balap hewan peliharaan yang ramai, dan kios-kios yang menawarkan permainan undian berhadiah dan lelang terbalik."},
        {"Ini adalah balai kota, tempat Anda dapat menerima tugas dalam permainan dan mendaftar untuk bergabung dengan guild.",
        "Ayo kita pindahkan karakter ke balai kota!"},
        {"Ini adalah lintasan balap hewan yang ramai. Anda bisa datang dan menonton balapan hewan yang sangat seru.",
        "Mari kita lihat-lihat sekeliling lintasan balap sebelum kita pindah ke area lain, ya?"}};
  }

  /**
   * Same logic as getCurrencyName. The result depends on GameConfig.useLowercaseCoin at the moment
   * of the call, not at class load.
   */
  public static String getCoinName() {
    String label;
    // When the flag is false the result is coinsLabel, which is null until the constructor has
    // run.
    if (GameConfig.useLowercaseCoin) {
      // A literal, so this branch gives a value even before any GameStrings instance exists.
      label = "koin";
    } else {
      label = coinsLabel;
    }
    return label;
  }

  /**
   * Three steps of two lines each, built fresh per call.
   */
  public static String[][] shoppingTutorialLines() {
    return new String[][]{{"Selamat datang di area belanja, di mana Anda dapat menikmati memilih barang-barang fashion yang stylish dan unik untuk diri sendiri.",
        "Pertama, silakan masuk ke toko untuk melihat-lihat. Pindahkan karakter Anda ke toko."},
        {"Ini adalah toko hewan peliharaan tempat Anda dapat memilih sendiri beberapa hewan peliharaan yang sangat lucu..",
        "Mampir sebentar untuk melihat-lihat!"},
        {"Anda dapat mengubah gaya rambut dan warna mata Anda di Salon Kecantikan.",
        "Mengapa tidak mampir sebentar untuk melihat-lihat?"}};
  }

  /**
   * Identical to getCoinName: a lowercase literal when GameConfig.useLowercaseCoin is set,
   * otherwise coinsLabel, which may be null before construction.
   */
  public static String getCurrencyName() {
    String label;
    if (GameConfig.useLowercaseCoin) {
      label = "koin";
    } else {
      label = coinsLabel;
    }
    return label;
  }

  /**
   * One step containing a single line.
   */
  public static String[][] townHallTutorialLines() {
    return new String[][]{{"Bertemu dengan walikota untuk menerima tugas Anda dan bertemu dengan NPC Kelompok untuk meminta bergabung dengan kelompok-kelompok tersebut."}};
  }

  /**
   * Four steps; the local purchaseLines array becomes step 2. Because it is built inside the
   * method, each call returns unshared arrays.
   */
  public static String[][] farmAreaTutorialLines() {
    // Two lines, used as the third step of the returned script.
    String[] purchaseLines = {"Silakan pilih jumlah yang ingin Anda beli.",
        "Setelah menyelesaikan pembelian Anda, pilih Tutup untuk keluar dari toko."};
    return new String[][]{{"Ada empat tempat yang dapat Anda kunjungi di area pertanian: Toko, ATM, pertanian Anda sendiri, dan pertanian teman-teman Anda.",
        "Toko adalah tempat di mana Anda membeli benih, hewan, dan barang-barang lainnya.",
        "Mengapa tidak mencoba membeli beberapa benih?"},
        {"Saat ini Anda memiliki beberapa benih yang tersedia. Namun, Anda masih dapat membeli benih tambahan jika Anda menginginkannya.",
        "Mengapa tidak mencobanya?"}, purchaseLines,
        {"Kami sudah punya benih sekarang!", "Masuk ke area pertanian Anda untuk mulai menanam benih!"}};
  }

  /**
   * Seven steps; step 0 has six lines and step 4 has just one. It is rebuilt on every call.
   */
  public static String[][] farmTutorialLines() {
    return new String[][]{{"Ini adalah peternakan Anda",
        "Mari kita mulai pengalaman kita sebagai petani yang rajin!",
        "Apakah Anda melihat bidang-bidang tanah itu?", "Ini adalah area di mana Anda dapat menanam pohon.",
        "Ayo kita mulai! Pergilah ke sana dan pilihlah sebidang tanah.",
        "Pilih opsi (Till the Soil) untuk mengolah tanah!"},
        {"Selamat! Anda telah selesai membajak tanah.", "Selanjutnya, pilih biji-bijian."},
        {"Anda telah menanam benih. Setiap petak tanah menunjukkan waktu panen.",
        "Silakan siram dan beri pupuk pada tanaman secara teratur hingga waktu panen!"},
        {"Ini adalah peternakan ternak.", "Anda perlu membeli ternak dari toko dan melepaskannya di sini.",
        "Rawatlah dengan baik, berikan makan, dan berikan suntikan vitamin secara teratur. Ketika sudah dewasa, Anda dapat memanen susu dan telurnya."},
        {"Ini adalah dapur, tempat Anda dapat memasak hidangan menggunakan hasil panen yang telah Anda kumpulkan."},
        {"Ini adalah pohon starfruit, yang akan berbuah dalam jangka waktu tertentu.",
        "Semakin tinggi Anda memangkas pohon pomelo, semakin besar panennya, tahu!"},
        {"Anda dapat memelihara ikan di kolam ini dengan membeli ikan dari toko luar.",
        "Setelah memanen tanaman dan ternak, Anda akan memiliki sejumlah kecil uang di akun pertanian Anda.",
        "Anda dapat pergi ke ATM untuk mentransfer uang ke rekening utama Anda sehingga Anda dapat menggunakannya!"}};
  }

  /**
   * Two steps of two lines each, built fresh per call.
   */
  public static String[][] clothingShopTutorialLines() {
    return new String[][]{{"Selamat datang di toko pakaian.",
        "Pergilah ke petugas penjualan untuk mencoba pakaian, dan ingatlah untuk memperhatikan harganya!"},
        {"Gunakan panah untuk memilih pakaian yang berbeda.",
        "Jika kamu punya cukup uang, belilah pakaian baru untuk dirimu sendiri."}};
  }

  /**
   * Eight steps. The four local arrays fill steps 0, 1, 6 and 7, and the inline arrays fill steps
   * 2 to 5.
   */
  public static String[][] fishingTutorialLines() {
    String[] introLines = {"Selamat datang di area memancing.",
        "Ada tiga area pemancingan yang berbeda, dengan tiga tingkat yang berbeda."};
    String[] beginnerLines = {"Wilayah pemancingan untuk pemula"};
    String[] sellFishLines = {"Atau kirim pesan ke banca jika Anda ingin menjual ikan."};
    String[] farewellLines = {"Sekarang kita akan meninggalkan tempat ini. Kamu boleh datang ke sini kapan saja kamu mau!"};
    // Step order follows this list: intro, beginner area, the two higher areas, equipment, buying,
    // selling, farewell. Reordering the list changes which text each step index shows.
    return new String[][]{introLines, beginnerLines,
        {"Wilayah penangkapan ikan kepala ular ditujukan bagi mereka yang tahu cara memancing."},
        {"Wilayah penangkapan hiu ini ditujukan bagi Anda yang sudah mahir dalam memancing."},
        {"Untuk pergi memancing, Anda harus membeli alat pancing, umpan, dan izin memancing."},
        {"Untuk melakukan pembelian, Anda dapat mengobrol dengan Cauca dan toko akan muncul secara otomatis."},
        sellFishLines, farewellLines};
  }
}
