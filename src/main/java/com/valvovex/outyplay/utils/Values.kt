package com.valvovex.outyplay.utils

/**
 * Archivo que contiene las variables publicas que utiliza la aplicacion
 */
object Values {

    /**
     * Constantes de versionamiento
     */
    val appVersion : String by lazy{
        "1.7.4"
    }

    /**
     *Version de la aplicacion en formato entero (ej: 1.2.3 = 123)
     */
    val appVersionInt : Int by lazy {
        // The digits of appVersion joined without dots, so "1.7.4" gives 174. Change both together
        // or they disagree. Like every value here, it is a fixed literal behind lazy, built once
        // on first read under Kotlin's default synchronized lazy mode.
        174
    }

    /**
     * Cantidad maxima de fotografias de perfil que un usuario puede subir en un dia
     */
    val maxPhotoUploadsPerDay: Int by lazy {
        10
    }

    /**
     * Cantidad maxima de partidos que un usuario puede unirse en un dia
     */
    val maxGamesJoinPerDay: Int by lazy {
        10
    }

    /**
     * Cantidad maxima de participantes que un partido puede tener
     */
    val maxParticipants: Int by lazy {
        64
    }

    /**
     * Cantidad maxima de participantes para un torneo
     */
    val maxParticipantsTournament: Int by lazy {
        // 384 is six times maxParticipants (6 × 64).
        384
    }

    /**
     * Cantidad de partidos que un usuario puede crear en el dia
     */
    val gamesCreationPerDayLimit : Int by lazy {
        10
    }

    /**
     * Cantidad maxima de partidos que un usuairo puede cancelar en un dia
     */
    val maxGamesCancelled : Int by lazy {
        10
    }

    /**
     * cantidad limite de partidos que un usuario puede marcar de asistencia
     */
    val futureGamesLimit : Int by lazy{
        20
    }

    /**
     * cantidad maxima de publicaciones que un usuario o empresa puede subir
     */
    val maxGameUploadsPerDay : Int by lazy{
        25
    }

    /**
     * Cantidad maxima de seguidores que se puede agregar a los seguidos
     */
    val maxFollowsPerDay : Int by lazy{
        50
    }

    /**
     * Cantidad maxima de invitaciones que se puede enviar a equipos
     */
    val maxInvitationsPerDay : Int by lazy {
        100
    }

    /**
     * Cantidad maxima de informes que se puede enviar
     */
    val maxReportsPerDay : Int by lazy {
        10
    }

    /**
     * cantidad de mensajes que se puede enviar a chats
     */
    val maxMessagesPerDay : Int by lazy{
        250
    }

    /**
     * Cantidad maxima de solicitudes de feedback que se puede ahcer por dia
     */
    val maxFeedbacksPerDay : Int by lazy{
        5
    }

    /**
     * valor limite para drawTeamsFraction
     */
    val drawTeams : Int by lazy{
        5555
    }

    /**
     * Cantidad maxima de cambios de ubicación que se puede realizar por dia
     */
    val maxLocationChangesPerDay : Int by lazy {
        3
    }

    /**
     * Cantidad maxima de imagenes de partidos que se puede subir por dia
     */
    val maxGamePictureUploadsPerDay : Int by lazy {
        15
    }

    /**
     * cantidad maxima de imagenes de patrocinadores que se puede subir por dia
     */
    val maxSponsorUploadsPerDay : Int by lazy{
        25
    }

    /**
     * Cantidad maxima de actualizacion de nombre completo por dia
     */
    val maxFullNameChangesPerDay : Int by lazy{
        3
    }

    /**
     * Cantidad maxima de actualizaciones de edad por dia
     */
    val maxAgeChangesPerDay : Int by lazy{
        3
    }

    /**
     * CAntidad maxima de actualizaciones de biografia por dia
     */
    val maxBioChangesPerDay : Int by lazy{
        3
    }

    /**
     * cantidad maxima de actualizaciones de subtitulo por dia
     */
    val maxSubtitleChangesPerDay : Int by lazy{
        15
    }

    /**
     * cantidad maxima de solicitudes de mapas por dia
     */
    val maxMapsRequestsPerDay : Int by lazy{
        8
    }

    /**
     * maxima cantidad de solicitudes de buscar jugadores/rivales
     */
    val maxLookForPlayersPerDay : Int by lazy{
        // At 1, only a single search for players or rivals is allowed per day.
        1
    }

    /**
     * cantidad maxima de inicializaciones de listas de solicitudes de ubicacion
     */
    val maxLocationRequestPerDay : Int by lazy{
        20
    }

    /**
     * cantidad maxima de limite de cantidad de elementos de la lista de busqueda de solicitudes
     */
    val maxLocationRequestSearchPerDay : Int by lazy{
        10
    }
}
