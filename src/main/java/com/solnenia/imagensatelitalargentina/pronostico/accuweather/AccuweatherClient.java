/*
 * Fetches AccuWeather location and weather data over HTTP and hands the parsed results to a
 * MyCallBack. Each request method builds a URL from API_URL, VERSION, a path and API_KEY, wraps it
 * in a MyWebRequest and runs it through a WebWorker tagged with a task id. The worker reports back
 * through onTaskComplete, which switches on that id, parses the JSON with Gson and forwards either
 * the model or null through the matching envio method. The location key is shared state: init or a
 * key lookup stores it, and the current, daily and hourly requests do nothing until it is set.
 */
package com.solnenia.imagensatelitalargentina.pronostico.accuweather;

import android.content.Context;
import android.net.Uri;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.solnenia.imagensatelitalargentina.pronostico.accuweather.model.LocationData;
import com.solnenia.imagensatelitalargentina.pronostico.accuweather.model.MyCallBack;
import com.solnenia.imagensatelitalargentina.pronostico.accuweather.model.ResultadosBusqueda;
import com.solnenia.imagensatelitalargentina.pronostico.accuweather.model.WeatherDataCurrent;
import com.solnenia.imagensatelitalargentina.pronostico.accuweather.model.WeatherDataForecast24;
import com.solnenia.imagensatelitalargentina.pronostico.accuweather.model.WeatherDataForecast5Day;
import com.solnenia.imagensatelitalargentina.pronostico.http.MyAsyncTaskListener;
import com.solnenia.imagensatelitalargentina.pronostico.http.MyWebRequest;
import com.solnenia.imagensatelitalargentina.pronostico.http.WebWorker;

/**
 * Acts as its own WebWorker listener, so every response arrives in onTaskComplete, whichever
 * request started it.
 */
public class AccuweatherClient implements MyAsyncTaskListener<String> {
	// Tareas
	private static final int GET_LOCATION_KEY_TASK = 1;
	/**
	 * These ids are the only link between a request and its parsing branch in onTaskComplete; the
	 * string passed beside them to WebWorker is not read there.
	 */
	private static final int GET_CURRENT_CONDITIONS_TASK = 2;
	private static final int GET_10DAYS_FORECAST_TASK = 3;
	private static final int GET_LOCATION_SEARCH_TASK = 4;
	private static final int GET_24HOURS_FORECAST_TASK = 5;
    private static final int GET_LOCATION_DATA_TASK = 6;

	// Keys API
	public static final String API_KEY = "YOUR_ACCUWEATHER_API_KEY";
	public static final String API_KEY2 = "YOUR_ACCUWEATHER_API_KEY_2";

	// API
	private static final String API_URL = "http://api.accuweather.com/";
	private static final String VERSION = "v1";

	private Context context;
	/**
	 * Null until a location lookup succeeds or setLocationKey(String) is called; the three weather
	 * request methods check it and send nothing while it is null.
	 */
	private String locationKey = null;

	private boolean isLocationSet = false;
	/**
	 * Hold the latest parsed results. They are replaced only when a new reply is parsed, never
	 * cleared, so the getters keep returning the previous value until then.
	 */
	private WeatherDataCurrent current;
	private WeatherDataForecast5Day forecast5day;
	private WeatherDataForecast24 forecast24hour;
    private ResultadosBusqueda resultadoLocalidades;

	private Gson gson = new Gson();

    MyCallBack mCallBack;


    public AccuweatherClient(Context context, MyCallBack mCallBack) {
		this.context = context;
        this.mCallBack = mCallBack;
	}


    /**
     * Each envio method only forwards its argument to the callback; onTaskComplete passes null to
     * signal any failure, so implementers must handle null.
     */
    public void envioDatosActuales(WeatherDataCurrent current)
    {
        mCallBack.ActualizarDatosActuales(current);
    }
    public void envioPronostico(WeatherDataForecast5Day weatherDataForecast5Days)
    {
        mCallBack.ActualizarPronostico(weatherDataForecast5Days);
    }
    public void envioPronostico24 (WeatherDataForecast24 weatherDataForecast24)
    {
        mCallBack.ActualizarPronostico24(weatherDataForecast24);
    }

    public void envioLocalidad (LocationData localidadData)
    {
        mCallBack.ActualizarLocalidad(localidadData);
    }
    public void envioDatosLocalidad (LocationData localidadData)
    {
        mCallBack.ActualizarDatosLocalidad(localidadData);
    }
    public void envioResultados (ResultadosBusqueda resultados)
    {
        mCallBack.ActualizarResultadosBusqueda(resultados);
    }

	/**
	 * Starts the asynchronous geoposition lookup. The key is not available when init returns, so
	 * callers wait for ActualizarLocalidad before requesting weather. For init(-34.6, -58.4) the
	 * query part becomes q=-34.6,-58.4.
	 */
	public void init(double latitude, double longitude) {
		setLocationKey(latitude, longitude);
	}

	/**
	 * Asks for language es with details; the reply is a JSON array that onTaskComplete reads.
	 */
	public void requestCurrent() {
		if (locationKey != null) {
			String requestUrl = API_URL + "currentconditions/" + VERSION + "/" + locationKey +
					".json?apikey=" + API_KEY + "&language=es" + "&details=true";

			MyWebRequest request = new MyWebRequest(requestUrl);

			// Make the call with the parameters asynchronously ...
			WebWorker myWorker = new WebWorker(this,
					GET_CURRENT_CONDITIONS_TASK,
					"GET_CURRENT_CONDITIONS_TASK");
			myWorker.execute(request);
		}
	}

	/**
	 * Calls the daily/10day endpoint with metric units; the days arrive through envioPronostico
	 * inside one WeatherDataForecast5Day container.
	 */
	public void requestForecast() {
		if (locationKey != null) {
			String requestUrl = API_URL + "forecasts/" + VERSION + "/daily/10day/" + locationKey
					+ ".json?apikey=" +  API_KEY + "&language=es" + "&details=true&metric=true";

			MyWebRequest request = new MyWebRequest(requestUrl);

			// Make the call with the parameters asynchronously ...
			WebWorker myWorker = new WebWorker(this,
					GET_10DAYS_FORECAST_TASK,
					"GET_10DAYS_FORECAST_TASK");
			myWorker.execute(request);
		}
	}

    /**
     * Calls the hourly/24hour endpoint with metric units; the reply is an array that is parsed
     * into WeatherDataForecast24 entries.
     */
    public void requestForecast24() {
        if (locationKey != null) {
            String requestUrl = API_URL + "forecasts/" + VERSION + "/hourly/" + "24hour/" + locationKey
                    + ".json?apikey=" +  API_KEY + "&language=es" + "&details=true&metric=true";

            MyWebRequest request = new MyWebRequest(requestUrl);

            // Make the call with the parameters asynchronously ...
            WebWorker myWorker = new WebWorker(this,
                    GET_24HOURS_FORECAST_TASK,
                    "GET_24HOURS_FORECAST_TASK");
            myWorker.execute(request);
        }
    }

	/**
	 * Despite its name, this overload does not assign locationKey itself; the
	 * GET_LOCATION_KEY_TASK branch sets it when the reply arrives.
	 */
	private void setLocationKey(double latitude, double longitude) {
		String requestUrl = API_URL + "locations/" + VERSION + "/cities/geoposition/search.json?" +
				"q=" + latitude + "," + longitude +
				"&apikey=" + API_KEY + "&language=es";

		MyWebRequest request = new MyWebRequest(requestUrl);

		// Make the call with the parameters asynchronously ...
		WebWorker myWorker = new WebWorker(this,
				GET_LOCATION_KEY_TASK,
				"GET_LOCATION_KEY_TASK");
		myWorker.execute(request);
	}

    /**
     * Because the id is GET_LOCATION_KEY_TASK, a successful lookup also replaces locationKey with
     * the returned key and is reported through ActualizarLocalidad.
     */
    public void buscarLocationByKey(String accuweatherLocationKey)
    {
        String requestUrl = API_URL + "locations/" + VERSION + "/" + accuweatherLocationKey +
                ".json?apikey=" +  API_KEY + "&language=es";

        MyWebRequest request = new MyWebRequest(requestUrl);

        // Make the call with the parameters asynchronously ...
        // The response is handled like a location key lookup
        WebWorker myWorker = new WebWorker(this,
                GET_LOCATION_KEY_TASK,
                "GET_LOCATION_DATA_TASK");
        myWorker.execute(request);
    }

    /**
     * The name goes through Uri.encode so spaces and accents survive the query string; for
     * example, San Juan becomes San%20Juan.
     */
    public void buscarLocalidad(String localidadNombre)
    {
        String requestUrl = API_URL + "locations/" + VERSION + "/cities/autocomplete?" +
                "q=" + Uri.encode(localidadNombre) +
                "&apikey=" +  API_KEY + "&language=es";

        MyWebRequest request = new MyWebRequest(requestUrl);

        // Make the call with the parameters asynchronously ...
        WebWorker myWorker = new WebWorker(this,
                GET_LOCATION_SEARCH_TASK,
                "GET_LOCATION_SEARCH_TASK");
        myWorker.execute(request);
    }

	/**
	 * Progress reports are ignored.
	 */
	@Override
	public void onTaskProgress(int requestID, int progress, String extraInfo) {
	}

	@Override
	public void onTaskComplete(String response, int requestId, String responseTitle) {
		// Dispatches on requestId only; responseTitle is not used. Any exception in a branch,
		// including a null nested field reached by the logging lines, makes that branch send null
		// instead of a result.
		switch (requestId) {
			case GET_LOCATION_KEY_TASK:

				try {
				// Both the geoposition search and the key lookup return a single JSON object,
				// parsed straight into LocationData; its key then becomes the shared locationKey.
				final LocationData localidadData = gson.fromJson(response, LocationData.class);
					locationKey = localidadData.getKey();
					isLocationSet = true;
					Log.i("LocationKey: ", localidadData.getKey());
					Log.i("LocalizedName: ", localidadData.getEnglishName());
                    envioLocalidad(localidadData);
				}
                catch (Exception e)
                {
                    envioLocalidad(null);
                }

				break;
			case GET_CURRENT_CONDITIONS_TASK:

				try {
                // Only element 0 of the array is used. An empty array throws here, which ends in
                // envioDatosActuales(null).
                JsonArray datosActualesArray = new JsonParser().parse(response).getAsJsonArray();
                JsonObject datosActualesObject = datosActualesArray.get(0).getAsJsonObject();
				// current is assigned before the logging, so if a log line throws, getCurrent
				// still returns this object while the callback has received null.
				current = gson.fromJson(datosActualesObject,
						WeatherDataCurrent.class);

					System.out.println(current.getTemperature().getMetric().getValue());
					System.out.println(current.getRelativeHumidity());
					System.out.println(current.getPressure().getMetric().getValue());
					System.out.println(current.getWind().getDirection().getEnglish());
					System.out.println(current.getWind().getSpeed().getMetric().getValue());

                    envioDatosActuales(current);
                }
                catch (Exception e)
                {
                    envioDatosActuales(null);
                }

				break;
			case GET_10DAYS_FORECAST_TASK:

				try {
                // The cast fails if the reply is not an object, and a missing DailyForecasts key
                // yields null, which throws at size(); both cases end in envioPronostico(null).
                JsonObject pronostico5DiasObject = (JsonObject)new JsonParser().parse(response);
                JsonArray pronostico5DiasArray = pronostico5DiasObject.getAsJsonArray("DailyForecasts");

                // A fresh container is created per reply and each day is appended in array order.
                // An empty array sends an empty container rather than null, and a failure midway
                // leaves forecast5day holding the days parsed so far.
                forecast5day = new WeatherDataForecast5Day();
                for (int i=0; i<pronostico5DiasArray.size();i++)
                {
                    JsonObject pronostico5DiasObject2 = pronostico5DiasArray.get(i).getAsJsonObject();
                    WeatherDataForecast5Day pronosticoDiario5 = gson.fromJson(pronostico5DiasObject2,
                            WeatherDataForecast5Day.class);
                    forecast5day.agregarPronostico(pronosticoDiario5);
                    System.out.println(pronosticoDiario5.getDate());
                    System.out.println(pronosticoDiario5.getTemperature().getMaximum().getValue());
                }
                    envioPronostico(forecast5day);
                }
                catch (Exception e)
                {
                    envioPronostico(null);
                }

				break;

			case GET_24HOURS_FORECAST_TASK:

				try {
                JsonArray pronostico24HorasArray = new JsonParser().parse(response).getAsJsonArray();

                    // As with the daily forecast, the container is itself a WeatherDataForecast24
                    // and each hour is a separate instance appended with agregarPronostico; zero
                    // elements give an empty container.
                    forecast24hour = new WeatherDataForecast24();
                    for (int i=0; i<pronostico24HorasArray.size();i++)
                    {
                        JsonObject pronostico24HorasObject2 = pronostico24HorasArray.get(i).getAsJsonObject();
                        WeatherDataForecast24 pronosticoDiario24 = gson.fromJson(pronostico24HorasObject2,
                                WeatherDataForecast24.class);

                        forecast24hour.agregarPronostico(pronosticoDiario24);

                        System.out.println(pronosticoDiario24.getDateTime());
                        System.out.println(pronosticoDiario24.getTemperature().getValue());
                    }
                    envioPronostico24(forecast24hour);
                }
                catch (Exception e)
                {
                    envioPronostico24(null);
                }

				break;

			case GET_LOCATION_SEARCH_TASK:
				try {
				// Autocomplete returns an array of matches. Each one becomes a ResultadosBusqueda
				// appended to a new container, so a search with no matches delivers an empty
				// container, not null.
				final JsonArray localidadSearchArray = new JsonParser().parse(response).getAsJsonArray();
				    resultadoLocalidades = new ResultadosBusqueda();
					for (int i=0; i<localidadSearchArray.size();i++)
					{
						JsonObject localidadSearchObject = localidadSearchArray.get(i).getAsJsonObject();
						ResultadosBusqueda resultado = gson.fromJson(localidadSearchObject, ResultadosBusqueda.class);
						resultadoLocalidades.agregarLocalidad(resultado);
                        System.out.println(resultado.getKey());
                        // A match without AdministrativeArea throws here, and the whole search is
                        // then reported as null.
                        System.out.println(resultado.getAdministrativeArea().getLocalizedName());
					}
                    envioResultados(resultadoLocalidades);
                }
                catch (Exception e)
                {
                    envioResultados(null);
                }

				break;
		}
	}

	/**
	 * Returns null until a current-conditions reply has been parsed.
	 */
	public WeatherDataCurrent getCurrent() {
		return current;
	}

	public WeatherDataForecast5Day getForecast5day() {
		return forecast5day;
	}

	/**
	 * Sets the key directly and skips any lookup, so the request methods work without init; no
	 * ActualizarLocalidad is sent.
	 */
	public void setLocationKey(String locationKey) {
		this.locationKey = locationKey;
	}
}
