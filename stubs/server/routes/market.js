// Stand-in for the app's market (pfm.service.example /api/v1/app-products): the products and the
// icons of each icon set are the data files in data/market/; their images are served by cdn.js.
const express = require('express');
const products = require('../data/market/products.json');
const iconsets = require('../data/market/iconsets.json');

const router = express.Router();

router.get('/api/v1/app-products/list', (req, res) => {
  res.json({error: false, result: products});
});

router.get('/api/v1/app-products/show', (req, res) => {
  const product = products.find(p => p._id === req.query.id);
  if (!product) {
    return res.status(404).json({error: true, message: 'product not found'});
  }
  res.json({error: false, result: product});
});

// The icons of the set with this SKU, as {key: "<sku>/<name>", value: <svg>}.
router.get('/api/v1/app-products/iconset', (req, res) => {
  const icons = iconsets[req.query.sku];
  if (!icons) {
    return res.status(404).json({error: true, message: 'icon set not found'});
  }
  res.json({error: false, result: Object.keys(icons).map(name => ({key: req.query.sku + '/' + name, value: icons[name]}))});
});

module.exports = {host: 'pfm.service.example', router};
