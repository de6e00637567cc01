/*
 * Holds one shared instance of every query service and picks which one should answer a text query.
 * The single hub is created eagerly when the class loads, and its constructor builds each service
 * object at that moment. searchForService walks an ordered chain of keyword tests on the raw query
 * and returns the service for the first topic that matches, or null when none does. Setters let
 * other code swap any service, and since every caller shares the same instance, a swap affects all
 * later lookups.
 */
package cz.quavinor.antelli.services;

import cz.quavinor.antelli.services.cinema.cinestar.CinestarService;
import cz.quavinor.antelli.services.comoditiy.kurzy.KurzyKomodityService;
import cz.quavinor.antelli.services.cooking.recepty.ReceptyService;
import cz.quavinor.antelli.services.emulsifiers.emulgatory.EmulgatoryService;
import cz.quavinor.antelli.services.jokes.vtipynet.VtipyNetService;
import cz.quavinor.antelli.services.movies.csfd.CsfdService;
import cz.quavinor.antelli.services.nameday.esvatek.Esvatek;
import cz.quavinor.antelli.services.news.idnes.IdnesZpravyService;
import cz.quavinor.antelli.services.rates.kurzy.KurzyService;
import cz.quavinor.antelli.services.shopping.heureka.HeurekaService;
import cz.quavinor.antelli.services.sport.sport.SportService;
import cz.quavinor.antelli.services.story.pohadky.PohadkyService;
import cz.quavinor.antelli.services.tv.seznam.SeznamTvService;
import cz.quavinor.antelli.services.weather.alojz.AlojzService;
import cz.quavinor.antelli.services.weather.seznam.SeznamPocasiRestService;
import cz.quavinor.antelli.services.wikipedia.WikipediaApiService;
import cz.quavinor.antelli.services.wikipedia.WikipediaGeographicService;
import cz.quavinor.antelli.services.zodiac.horoskopy.HoroskopyService;

public class ServiceHub {
    /**
     * Created during class initialisation, so every service is constructed the first time
     * ServiceHub is touched, before getInstance is even called.
     */
    private static ServiceHub instance = new ServiceHub();

    private AntelliService newsService;
    private AntelliService weatherService;
    private AntelliService jokeService;
    private AntelliService namedayService;
    private AntelliService ratesService;
    private AntelliService moviesService;
    private AntelliService sportService;
    private AntelliService wikipediaService;
    private AntelliService tvService;
    private AntelliService cookingService;
    private AntelliService cinemaService;
    private AntelliService emulsifierService;
    private AntelliService zodiacService;
    private AntelliService storyService;
    private AntelliService geographicService;
    /**
     * Never assigned in the constructor, so it stays null, and routing to it yields null, until
     * setCompaniesService is called.
     */
    private AntelliService companiesService;
    private AntelliService shoppingService;
    private AntelliService comodityService;


    /**
     * Private so that the static instance is the only hub; each service is constructed here once
     * and reused for every query.
     */
    private ServiceHub() {

        newsService = new IdnesZpravyService();
        weatherService = new SeznamPocasiRestService();
        jokeService = new VtipyNetService();
        namedayService = new Esvatek();
        ratesService = new KurzyService();
        setComodityService(new KurzyKomodityService());
        moviesService = new CsfdService();
        sportService = new SportService();
        wikipediaService = new WikipediaApiService();
        tvService = new SeznamTvService();
        cookingService = new ReceptyService();
        cinemaService = new CinestarService();
        emulsifierService = new EmulgatoryService();
        zodiacService = new HoroskopyService();
        storyService = new PohadkyService();
        geographicService = new WikipediaGeographicService();
        shoppingService = new HeurekaService();
    }

    public static ServiceHub getInstance() {
        return instance;
    }

    /**
     * Tests run top to bottom and the first true condition wins, so a query with keywords from
     * several topics goes to the earliest one; matching is plain case-sensitive substring or
     * prefix checking on the query as given, and a null query throws NullPointerException at the
     * first contains call.
     */
    public AntelliService searchForService(String query) {

        // News is checked first, so 'co nového v počasí' routes to news even though it also
        // mentions weather.
        if (query.contains("zprávy") || query.contains("co nového") || query.contains("co novýho") || query.contains("novinky")) {
            return getNewsService();
        } else if (query.contains("počasí") || query.contains("jak bude") || query.contains("předpověď")) {
            return getWeatherService();
        } else if (query.contains("vzít") && query.contains("sebe")) {
            // Both 'vzít' and 'sebe' must appear; this service comes from AlojzService.get()
            // rather than a hub field, so no setter can replace it.
            return AlojzService.get();
        } else if (query.contains("vtip")) {
            return getJokeService();
        } else if (query.contains("svátek")) {
            return getNamedayService();
        } else if (query.contains("kolik je") || query.contains("kolik jsou") || query.contains("kurz")) {
            // Placed before the price test, so 'kolik je', 'kolik jsou' or 'kurz' anywhere in the
            // query wins even if 'stojí' is present too.
            return getRatesService();
        } else if (query.startsWith("kolik") && query.contains("stojí")) {
            // Reached only when the query begins with 'kolik', contains 'stojí' and matched none
            // of the rate phrases above; any listed commodity word picks the commodity service.
            // Example: 'kolik stojí zlato' has no 'kolik je', 'kolik jsou' or 'kurz', starts with
            // 'kolik', contains 'stojí' and 'zlato', so it returns getComodityService().
            if (query.contains("zlato") || query.contains("stříbro") ||query.contains("platina") ||query.contains("měď") ||
                query.contains("paládium") || query.contains("palladium") || query.contains("palládium") || query.contains("elektřina") ||
                query.contains("ropa") || query.contains("topný olej") || query.contains("plyn") || query.contains("kukuřice") ||
                query.contains("oves") || query.contains("pšenice") || query.contains("rýže") || query.contains("sója") ||
                query.contains("cukr") || query.contains("kakao") || query.contains("káva") || query.contains("kafe") ||
                query.contains("bavlna") ) {
                return getComodityService();
            } else {
                // Any other price question, such as 'kolik stojí pračka', falls through to
                // shopping.
                return getShoppingService();
            }

        } else if (query.contains("film") || query.contains("seriál") || query.contains("pořad") || query.contains("kolik má procent") || query.contains("kolik procent má")) {
            // Because 'pořad' is matched here, a query containing it is taken before the TV branch
            // below, which therefore relies on other phrases such as 'co dávaj'.
            return getMoviesService();
        } else if (query.contains("výsled") || query.contains("jak dopad") || query.contains("jak hrál") || query.contains("kdy se hraje") || query.contains("kdy hraje")) {
            return getSportService();
        } else if (query.startsWith("kdo je") || query.startsWith("kdo byl") || query.startsWith("co je") || query.startsWith("co byl") || query.startsWith("wikipedie") || query.startsWith("rok ") || query.startsWith("co se stalo")) {
            // These tests use startsWith, so the phrase must open the query; 'rok ' needs its
            // trailing space, so the query 'rok' alone does not match.
            return getWikipediaService();
        } else if (query.contains("hlavní město") || query.contains("obyvatel")) {
            // Checked after the prefixes above, so 'co je hlavní město Francie' goes to the
            // Wikipedia service, not this one.
            return getGeographicService();
        } else if (query.startsWith("kino") || query.contains("kině")) {
            // 'kino' must start the query, while 'kině' may appear anywhere in it.
            return getCinemaService();
        } else if (query.startsWith("co dávaj") || query.startsWith("co budou dávat") || query.contains("televizní")) {
            return getTvService();
        } else if (query.contains("vaří") || query.contains("peče ") || query.contains("recept")) {
            // 'peče ' carries a trailing space, so a query ending in 'peče' does not match it.
            return getCookingService();
        } else if (query.startsWith("e ") || query.contains("éčko") || query.contains("ecko") || query.contains("ečko") || query.contains("emulgátor")) {
            // A query starting with 'e ' followed by anything, for instance 'e 330', lands here,
            // as do the listed spellings of éčko.
            return getEmulsifierService();
        } else if (query.contains("horoskop")){
            return getZodiacService();
        } else if (query.contains("pohádk")){
            return getStoryService();
        } else if (!query.contains("navig") && !query.contains("kde j") && !query.contains("najdi") && !query.contains("hledej") && !query.contains("hledat") && !query.contains("vygoogli") && (query.contains("nejbližší") || query.contains("okolí") || query.contains("restaurace") || query.contains("ubytování") || query.contains("penzion") || query.contains("kemp") || query.contains("hotel") || query.contains("motel") || query.contains("hostel")) ){
            // Needs at least one place word such as 'hotel' or 'okolí' and none of the navigation
            // or search words; 'najdi hotel' therefore skips this branch and the method returns
            // null, and even on a match the result is null unless setCompaniesService was called.
            return getCompaniesService();
        }


        // Null means no topic matched, so callers must handle a null service.
        return null;
    }

    public AntelliService getNewsService() {
        return newsService;
    }

    public void setNewsService(AntelliService newsService) {
        this.newsService = newsService;
    }

    public AntelliService getWeatherService() {
        return weatherService;
    }

    public void setWeatherService(AntelliService weatherService) {
        this.weatherService = weatherService;
    }

    public AntelliService getJokeService() {
        return jokeService;
    }

    public void setJokeService(AntelliService jokeService) {
        this.jokeService = jokeService;
    }

    public AntelliService getNamedayService() {
        return namedayService;
    }

    public void setNamedayService(AntelliService namedayService) {
        this.namedayService = namedayService;
    }

    public AntelliService getRatesService() {
        return ratesService;
    }

    public void setRatesService(AntelliService ratesService) {
        this.ratesService = ratesService;
    }

    public AntelliService getMoviesService() {
        return moviesService;
    }

    public void setMoviesService(AntelliService moviesService) {
        this.moviesService = moviesService;
    }

    public AntelliService getSportService() {
        return sportService;
    }

    public void setSportService(AntelliService sportService) {
        this.sportService = sportService;
    }

    public AntelliService getWikipediaService() {
        return wikipediaService;
    }

    public void setWikipediaService(AntelliService wikipediaService) {
        this.wikipediaService = wikipediaService;
    }

    public AntelliService getTvService() {
        return tvService;
    }

    public void setTvService(AntelliService tvService) {
        this.tvService = tvService;
    }

    public AntelliService getCookingService() {
        return cookingService;
    }

    public void setCookingService(AntelliService cookingService) {
        this.cookingService = cookingService;
    }

    public AntelliService getCinemaService() {
        return cinemaService;
    }

    public void setCinemaService(AntelliService cinemaService) {
        this.cinemaService = cinemaService;
    }


    public AntelliService getEmulsifierService() {
        return emulsifierService;
    }

    public void setEmulsifierService(AntelliService emulsifierService) {
        this.emulsifierService = emulsifierService;
    }


    public AntelliService getZodiacService() {
        return zodiacService;
    }

    public void setZodiacService(AntelliService zodiacService) {
        this.zodiacService = zodiacService;
    }


    public AntelliService getStoryService() {
        return storyService;
    }

    public void setStoryService(AntelliService storyService) {
        this.storyService = storyService;
    }

    public AntelliService getGeographicService() {
        return geographicService;
    }

    public void setGeographicService(AntelliService geographicService) {
        this.geographicService = geographicService;
    }

    /**
     * Returns null unless a service was set, since the constructor leaves this field unassigned.
     */
    public AntelliService getCompaniesService() {
        return companiesService;
    }

    public void setCompaniesService(AntelliService companiesService) {
        this.companiesService = companiesService;
    }

    public AntelliService getShoppingService() {
        return shoppingService;
    }

    public void setShoppingService(AntelliService shoppingService) {
        this.shoppingService = shoppingService;
    }

    /**
     * Filled by the constructor through setComodityService, so it is non-null unless later
     * replaced with null.
     */
    public AntelliService getComodityService() {
        return comodityService;
    }

    public void setComodityService(AntelliService comodityService) {
        this.comodityService = comodityService;
    }
}
