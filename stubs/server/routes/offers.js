// Stand-in for the offers service (offers.service.example /api/v2): a user signed in to the
// app's account service logs in with their session, then registers the bank cards of a wallet
// for offers. A card number is held by one user only. The app's DELETE comes without a body, so
// it is read by its query: the user's cards are all removed.
const express = require('express');
const state = require('../state');
const {signedIn, json} = state;

const router = express.Router();

// The users logged in here: userId -> {firstname, lastname, phone}
const members = new Map();
// Registered cards: card number -> {userId, walletId}
const cards = new Map();

router.post('/api/v2/login', signedIn, json, (req, res) => {
  if (req.body.user_id !== req.user.userId) {
    return res.status(403).json({error: true, message: 'not this session\'s user'});
  }
  members.set(req.user.userId, {firstname: req.body.firstname, lastname: req.body.lastname, phone: req.body.phone});
  res.json({error: false, result: {user_id: req.user.userId}});
});

// The card calls name the user in the query; it must be the session's user, logged in here.
function member(req, res, next) {
  if (req.query.id !== req.user.userId || !members.has(req.user.userId)) {
    return res.status(403).json({error: true, message: 'login first'});
  }
  next();
}

function cardsOf(userId) {
  return [...cards].filter(([, card]) => card.userId === userId).map(([cardNo, card]) => ({wallet_id: card.walletId, card_no: cardNo}));
}

router.get('/api/v2/card', signedIn, member, (req, res) => {
  res.json({error: false, result: {data: cardsOf(req.user.userId)}});
});

router.post('/api/v2/card', signedIn, member, json, (req, res) => {
  const added = [];
  const notYours = [];
  for (const cardNo of req.body.cards || []) {
    const held = cards.get(cardNo);
    if (held && held.userId !== req.user.userId) {
      notYours.push(cardNo);
    } else {
      cards.set(cardNo, {userId: req.user.userId, walletId: req.body.wallet_id});
      added.push(cardNo);
    }
  }
  res.json({error: false, result: {data: {added, cards_that_not_yours: notYours}}});
});

router.delete('/api/v2/card', signedIn, member, (req, res) => {
  const removed = cardsOf(req.user.userId).map(card => card.card_no);
  removed.forEach(cardNo => cards.delete(cardNo));
  res.json({error: false, result: {data: {removed}}});
});

module.exports = {host: 'offers.service.example', router};
